// Stand-in for the app's backend server: the moments endpoints (MomentsDataManager's calls, and
// UserDataManager.dynamicUnreadCount's "ishavecircle").
package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 财税圈接口：发布、列表、详情、封面、点赞、评论、删除、转发、未读消息 */
final class MomentsHandlers {

    /** 一次上传的图片数上限 */
    private static final int MAX_PHOTOS = 9;

    private final Store store;
    private final MomentsData moments;

    private MomentsHandlers(Store store) {
        this.store = store;
        this.moments = store.moments;
    }

    static void install(StubServer server, Store store) {
        MomentsHandlers h = new MomentsHandlers(store);
        server.route("addmoments", h::publish);
        server.route("momentslist", h::list);
        server.route("addmomentcover", h::cover);
        server.route("msgwordspraise", h::praise);
        server.route("addmsgwordscomment", h::comment);
        server.route("deletemsguserwordsinfo", h::delete);
        server.route("msguserwordsshare", h::share);
        server.route("delmsgwordscomment", h::deleteComment);
        server.route("msguserwordsnoreadlist", h::unreadList);
        server.route("delmsguserwordsnoread", h::clearUnread);
        server.route("momentsinfo", h::info);
        server.route("ishavecircle", h::haveCircle);
    }

    /** 发布动态：文字、图片 img_<序号>_<是否水印>、视频 video_0 与封面 video_0_cover */
    private Reply publish(Request r) {
        if (store.user(r.param("user_id")) == null) {
            return Reply.fail(102, "请先登录");
        }
        List<String> photos = new ArrayList<>();
        for (int i = 0; i < MAX_PHOTOS; i++) {
            String url = r.file("img_" + i + "_0") != null ? r.file("img_" + i + "_0") : r.file("img_" + i + "_1");
            if (url != null) {
                photos.add(url);
            }
        }
        String videoUrl = r.file("video_0") == null ? "" : r.file("video_0");
        String videoCover = r.file("video_0_cover") == null ? "" : r.file("video_0_cover");
        String content = r.param("content").trim();
        if (content.isEmpty() && photos.isEmpty() && videoUrl.isEmpty()) {
            return Reply.fail(102, "请输入动态内容");
        }
        String address = r.param("address");
        moments.publish(r.param("user_id"), content, address, address.isEmpty() ? "0" : r.param("la"),
                address.isEmpty() ? "0" : r.param("lo"), photos, videoCover, videoUrl);
        return Reply.ok("发布成功", Reply.fields());
    }

    /** 动态列表：puser_id 为 "0" 时为全部，否则为该用户的；头部为封面和看的人的未读消息 */
    private Reply list(Request r) {
        String viewerId = r.param("auser_id");
        String puserId = r.param("puser_id").isEmpty() ? "0" : r.param("puser_id");
        String ownerId = "0".equals(puserId) ? viewerId : puserId;
        User owner = store.user(ownerId);
        String cover = moments.cover(ownerId);
        Map<String, Object> userInfo = Reply.fields("msg_thumb_img", cover, "msg_big_img", cover,
                "msg_source_img", cover, "login_name", owner == null ? "" : owner.loginName,
                "sex", owner == null ? "" : owner.sex, "attention_count", store.social.following(ownerId).size(),
                "fans_count", store.social.fans(ownerId).size(),
                "first_get_data_time", MomentsData.now(), "user_id", ownerId,
                "head_img", owner == null ? "" : owner.headImg);
        // 未读消息只给看自己的圈子或全部动态的人
        List<MomentsData.Notice> unread = "0".equals(puserId) || puserId.equals(viewerId)
                ? moments.unread(viewerId) : new ArrayList<>();
        User notifier = unread.isEmpty() ? null : store.user(unread.get(0).actorId);
        Map<String, Object> noReadInfo = Reply.fields("no_read_count", unread.size(),
                "friend_user_id", notifier == null ? "" : notifier.userId,
                "friend_sex", notifier == null ? "" : notifier.sex,
                "friend_login_name", notifier == null ? "" : notifier.loginName,
                "head_img", notifier == null ? "" : notifier.headImg);
        List<Object> words = new ArrayList<>();
        List<MomentsData.Post> posts = moments.posts(puserId, r.param("key_word"));
        for (MomentsData.Post p : Util.page(posts, r.param("page"), r.param("page_size"))) {
            words.add(word(p, viewerId, r.param("la"), r.param("lo")));
        }
        return Reply.ok("操作成功", Reply.fields("user_info", userInfo, "user_no_read_info", noReadInfo,
                "words_list", words));
    }

    /** 更换封面 */
    private Reply cover(Request r) {
        if (store.user(r.param("user_id")) == null) {
            return Reply.fail(102, "请先登录");
        }
        String url = r.file("back_ground_img");
        if (url == null) {
            return Reply.fail(102, "请选择图片");
        }
        moments.setCover(r.param("user_id"), url);
        return Reply.ok("更换成功", Reply.fields("msg_thumb_img", url, "msg_big_img", url,
                "msg_source_img", url, "pic_type", "1"));
    }

    /** 点赞或取消：100 为点赞，104 为取消 */
    private Reply praise(Request r) {
        if (store.user(r.param("user_id")) == null) {
            return Reply.fail(102, "请先登录");
        }
        MomentsData.Post post = moments.post(r.param("words_id"), r.param("share_id"));
        if (post == null) {
            return Reply.fail(102, "动态已删除");
        }
        if (moments.togglePraise(post, r.param("user_id"))) {
            return Reply.ok("点赞成功", Reply.fields());
        }
        return Reply.of(104, "已取消点赞", Reply.fields());
    }

    /** 评论，pid 不为 "0" 时回复该评论 */
    private Reply comment(Request r) {
        if (store.user(r.param("user_id")) == null) {
            return Reply.fail(102, "请先登录");
        }
        MomentsData.Post post = moments.post(r.param("words_id"), r.param("share_id"));
        if (post == null) {
            return Reply.fail(102, "动态已删除");
        }
        String content = r.param("comment").trim();
        if (content.isEmpty()) {
            return Reply.fail(102, "请输入评论内容");
        }
        MomentsData.Comment reply = null;
        String pid = r.param("pid");
        if (!pid.isEmpty() && !"0".equals(pid)) {
            reply = MomentsData.comment(post, pid);
            if (reply == null) {
                return Reply.fail(102, "评论已删除");
            }
        }
        return Reply.ok("评论成功", comment(moments.comment(post, r.param("user_id"), content, reply), r.param("user_id")));
    }

    /** 删除自己的动态或转发 */
    private Reply delete(Request r) {
        MomentsData.Post post = moments.post(r.param("words_id"), r.param("share_id"));
        if (post == null) {
            return Reply.fail(102, "动态已删除");
        }
        if (!post.userId.equals(r.param("user_id"))) {
            return Reply.fail(102, "只能删除自己的动态");
        }
        moments.delete(post);
        return Reply.ok("删除成功", Reply.fields());
    }

    /** 转发到自己的圈子 */
    private Reply share(Request r) {
        if (store.user(r.param("user_id")) == null) {
            return Reply.fail(102, "请先登录");
        }
        MomentsData.Post original = moments.post(r.param("words_id"), "0");
        if (original == null) {
            return Reply.fail(102, "动态已删除");
        }
        MomentsData.Post post = moments.share(original, r.param("user_id"), r.param("share_reason"));
        return Reply.ok("分享成功", word(post, r.param("user_id"), r.param("lat"), r.param("lng")));
    }

    /** 删除自己的评论，或自己动态下的任何评论 */
    private Reply deleteComment(Request r) {
        String userId = r.param("user_id");
        MomentsData.Post post = moments.postOfComment(r.param("comment_id"));
        if (post == null) {
            return Reply.fail(102, "评论已删除");
        }
        MomentsData.Comment c = MomentsData.comment(post, r.param("comment_id"));
        if (!c.userId.equals(userId) && !post.userId.equals(userId)) {
            return Reply.fail(102, "只能删除自己的评论");
        }
        post.comments.remove(c);
        return Reply.ok("删除成功", Reply.fields());
    }

    /** 未读消息列表，看过的记为已读 */
    private Reply unreadList(Request r) {
        List<Object> list = new ArrayList<>();
        for (MomentsData.Notice n : moments.notices(r.param("user_id"), r.param("page"), r.param("page_size"))) {
            User actor = store.user(n.actorId);
            MomentsData.Word w = n.post.word;
            list.add(Reply.fields("words_id", w.wordsId, "comment", n.comment, "user_id", n.actorId,
                    "sex", actor.sex, "nick_name", name(actor), "login_name", actor.loginName,
                    "thumb_img", w.photos.isEmpty() ? "" : w.photos.get(0), "pub_time", n.publishTime,
                    "no_read_type", n.type, "share_id", n.post.shareId, "head_img", actor.headImg,
                    "video_cover", w.videoCover));
        }
        return Reply.ok("操作成功", list);
    }

    /** 清空未读消息 */
    private Reply clearUnread(Request r) {
        moments.clearNotices(r.param("user_id"));
        return Reply.ok("清空成功", Reply.fields());
    }

    /** 动态详情 */
    private Reply info(Request r) {
        MomentsData.Post post = moments.post(r.param("words_id"), r.param("share_id"));
        if (post == null) {
            return Reply.fail(101, "动态已删除");
        }
        return Reply.ok("操作成功", word(post, r.param("user_id"), r.param("la"), r.param("lo")));
    }

    /** 财税圈是否有未读消息 */
    private Reply haveCircle(Request r) {
        return Reply.ok("操作成功", Reply.fields("is_have_circle",
                moments.unread(r.param("user_id")).isEmpty() ? "0" : "1"));
    }

    /** 一项动态的全部字段 */
    private Map<String, Object> word(MomentsData.Post p, String viewerId, String la, String lo) {
        MomentsData.Word w = p.word;
        User poster = store.user(p.userId);
        User author = store.user(w.userId);
        List<Object> photos = new ArrayList<>();
        for (String url : w.photos) {
            photos.add(Reply.fields("msg_thumb_img", url, "msg_source_img", url, "msg_big_img", url, "pic_type", "1"));
        }
        List<Object> comments = new ArrayList<>();
        for (MomentsData.Comment c : p.comments) {
            comments.add(comment(c, viewerId));
        }
        List<Object> praises = new ArrayList<>();
        for (String id : p.praises) {
            User u = store.user(id);
            praises.add(Reply.fields("praise_user_id", id, "praise_user_name", name(u), "remarks", store.social.remark(viewerId, id),
                    "sex", u.sex, "head_img", u.headImg));
        }
        return Reply.fields("words_id", w.wordsId, "user_id", p.userId, "content", w.content,
                "user_name", name(poster), "login_name", poster.loginName, "praise_num", p.praises.size(),
                "address", w.address, "address_lat", w.lat, "address_lng", w.lng, "publish_time", p.publishTime,
                "comment_num", p.comments.size(), "distance", Util.distance(la, lo, w.lat, w.lng),
                "is_praise", p.praises.contains(viewerId) ? "1" : "0", "age", "", "sex", poster.sex,
                "is_follow", store.social.isFollowing(viewerId, p.userId) ? "1" : "0", "user_certificate_state", certState(poster),
                "remarks", store.social.remark(viewerId, p.userId),
                "msg_type", w.msgType, "logo_id", "", "share_id", p.shareId, "share_reason", p.shareReason,
                "author_user_id", w.userId, "author_name", name(author),
                "share_url", "momentsdetailshare/" + p.userId + "/" + w.wordsId + "/" + p.shareId + ".html",
                "voice_url", "", "nearby_merchant_id", "0", "head_img", poster.headImg,
                "video_cover", w.videoCover, "video_url", w.videoUrl,
                "photos", photos, "comment", comments, "praise", praises);
    }

    /** 一条评论的字段，备注为看的人给的 */
    private Map<String, Object> comment(MomentsData.Comment c, String viewerId) {
        User u = store.user(c.userId);
        User pidUser = c.pidUserId.isEmpty() ? null : store.user(c.pidUserId);
        return Reply.fields("msg_comment_id", c.commentId, "comment_user_id", c.userId, "msg_comment", c.content,
                "comment_user_name", name(u), "comment_pid", c.pid, "comment_publish_time", c.publishTime,
                "pid_user_id", c.pidUserId, "pid_user_name", pidUser == null ? "" : name(pidUser),
                "pid_remarks", store.social.remark(viewerId, c.pidUserId), "sex", u.sex,
                "remarks", store.social.remark(viewerId, c.userId), "head_img", u.headImg);
    }

    /** 显示的名称：昵称，没有时为登录名 */
    private static String name(User u) {
        return u.nickName.isEmpty() ? u.loginName : u.nickName;
    }

    /** 认证通过时为认证类型（1 个人，2 企业），否则为 "0" */
    private static String certState(User u) {
        return "2".equals(u.authenticationState) ? u.authenticationRole : "0";
    }
}
