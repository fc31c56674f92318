// Stand-in for the app's backend server: the moments ("财税圈") the users create, with their praises,
// comments, re-shares, covers and the unread notices they cause.
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** 财税圈数据：动态、转发、点赞、评论、封面、未读消息 */
final class MomentsData {

    /** 未读消息类型：点赞 */
    static final String NOTICE_PRAISE = "1";
    /** 未读消息类型：评论 */
    static final String NOTICE_COMMENT = "2";

    /** 一条动态的内容 */
    static final class Word {
        final String wordsId;
        final String userId;
        final String content;
        final String address;
        final String lat;
        final String lng;
        /** 0 文字，1 图片，2 视频 */
        final String msgType;
        final List<String> photos;
        final String videoCover;
        final String videoUrl;

        Word(String wordsId, String userId, String content, String address, String lat, String lng,
             List<String> photos, String videoCover, String videoUrl) {
            this.wordsId = wordsId;
            this.userId = userId;
            this.content = content;
            this.address = address;
            this.lat = lat;
            this.lng = lng;
            this.photos = photos;
            this.videoCover = videoCover;
            this.videoUrl = videoUrl;
            this.msgType = !videoUrl.isEmpty() ? "2" : photos.isEmpty() ? "0" : "1";
        }
    }

    /** 财税圈中的一项：原动态（shareId 为 "0"）或一次转发，各有自己的赞和评论 */
    static final class Post {
        final Word word;
        final String shareId;
        /** 发布者：原动态的作者或转发者 */
        final String userId;
        final String shareReason;
        final String publishTime;
        /** 点赞的用户，按点赞先后 */
        final List<String> praises = new ArrayList<>();
        final List<Comment> comments = new ArrayList<>();

        Post(Word word, String shareId, String userId, String shareReason, String publishTime) {
            this.word = word;
            this.shareId = shareId;
            this.userId = userId;
            this.shareReason = shareReason;
            this.publishTime = publishTime;
        }
    }

    /** 一条评论，pid 为回复的评论，直接评论为 "0" */
    static final class Comment {
        final String commentId;
        final String userId;
        final String content;
        final String pid;
        /** 被回复的用户，直接评论为空 */
        final String pidUserId;
        final String publishTime;

        Comment(String commentId, String userId, String content, String pid, String pidUserId, String publishTime) {
            this.commentId = commentId;
            this.userId = userId;
            this.content = content;
            this.pid = pid;
            this.pidUserId = pidUserId;
            this.publishTime = publishTime;
        }
    }

    /** 给某用户的一条消息：别人赞了或评论了他的动态，或回复了他的评论 */
    static final class Notice {
        final String userId;
        final String actorId;
        final Post post;
        final String type;
        final String comment;
        final String publishTime;
        /** 已在消息列表中看过 */
        boolean read;

        Notice(String userId, String actorId, Post post, String type, String comment, String publishTime) {
            this.userId = userId;
            this.actorId = actorId;
            this.post = post;
            this.type = type;
            this.comment = comment;
            this.publishTime = publishTime;
        }
    }

    /** 全部动态和转发，新的在前 */
    private final List<Post> posts = new ArrayList<>();
    /** 全部消息，新的在前 */
    private final List<Notice> notices = new ArrayList<>();
    /** 用户的封面地址 */
    private final Map<String, String> covers = new HashMap<>();
    private int lastWordsId;
    private int lastShareId;
    private int lastCommentId;

    /** 当前时间，yyyy-MM-dd HH:mm */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    /** 发布一条动态 */
    synchronized Post publish(String userId, String content, String address, String lat, String lng,
                              List<String> photos, String videoCover, String videoUrl) {
        Word word = new Word(String.valueOf(++lastWordsId), userId, content, address, lat, lng, photos, videoCover, videoUrl);
        Post post = new Post(word, "0", userId, "", now());
        posts.add(0, post);
        return post;
    }

    /** 转发一条动态 */
    synchronized Post share(Post original, String userId, String reason) {
        Post post = new Post(original.word, String.valueOf(++lastShareId), userId, reason, now());
        posts.add(0, post);
        return post;
    }

    /** 按动态编号和转发编号（"0" 或空为原动态）查找，没有时为 null */
    synchronized Post post(String wordsId, String shareId) {
        String share = shareId.isEmpty() ? "0" : shareId;
        for (Post p : posts) {
            if (p.word.wordsId.equals(wordsId) && p.shareId.equals(share)) {
                return p;
            }
        }
        return null;
    }

    /** 某用户发布和转发的（userId 为 "0" 时为全部），内容含关键字的，新的在前 */
    synchronized List<Post> posts(String userId, String keyWord) {
        List<Post> list = new ArrayList<>();
        for (Post p : posts) {
            if (("0".equals(userId) || p.userId.equals(userId)) && p.word.content.contains(keyWord)) {
                list.add(p);
            }
        }
        return list;
    }

    /** 删除一项；删除原动态时它的转发一起删除 */
    synchronized void delete(Post post) {
        Iterator<Post> it = posts.iterator();
        while (it.hasNext()) {
            Post p = it.next();
            if (p == post || ("0".equals(post.shareId) && p.word == post.word)) {
                it.remove();
                removeNotices(p);
            }
        }
    }

    private void removeNotices(Post post) {
        notices.removeIf(n -> n.post == post);
    }

    /** 点赞或取消点赞，返回是否为点赞 */
    synchronized boolean togglePraise(Post post, String userId) {
        if (post.praises.remove(userId)) {
            return false;
        }
        post.praises.add(userId);
        notify(post.userId, userId, post, NOTICE_PRAISE, "");
        return true;
    }

    /** 添加评论；reply 为回复的评论，直接评论为 null */
    synchronized Comment comment(Post post, String userId, String content, Comment reply) {
        Comment comment = new Comment(String.valueOf(++lastCommentId), userId, content,
                reply == null ? "0" : reply.commentId, reply == null ? "" : reply.userId, now());
        post.comments.add(comment);
        notify(post.userId, userId, post, NOTICE_COMMENT, content);
        if (reply != null && !reply.userId.equals(post.userId)) {
            notify(reply.userId, userId, post, NOTICE_COMMENT, content);
        }
        return comment;
    }

    /** 按编号查找评论，返回所在的项，没有时为 null */
    synchronized Post postOfComment(String commentId) {
        for (Post p : posts) {
            if (comment(p, commentId) != null) {
                return p;
            }
        }
        return null;
    }

    /** 某项中的评论，没有时为 null */
    static Comment comment(Post post, String commentId) {
        for (Comment c : post.comments) {
            if (c.commentId.equals(commentId)) {
                return c;
            }
        }
        return null;
    }

    /** 自己的操作不产生消息 */
    private void notify(String userId, String actorId, Post post, String type, String comment) {
        if (!userId.equals(actorId)) {
            notices.add(0, new Notice(userId, actorId, post, type, comment, now()));
        }
    }

    /** 某用户的消息，新的在前，取第 page 页并记为已看 */
    synchronized List<Notice> notices(String userId, String page, String pageSize) {
        List<Notice> mine = new ArrayList<>();
        for (Notice n : notices) {
            if (n.userId.equals(userId)) {
                mine.add(n);
            }
        }
        List<Notice> list = Util.page(mine, page, pageSize);
        for (Notice n : list) {
            n.read = true;
        }
        return list;
    }

    /** 某用户未看的消息，新的在前 */
    synchronized List<Notice> unread(String userId) {
        List<Notice> list = new ArrayList<>();
        for (Notice n : notices) {
            if (n.userId.equals(userId) && !n.read) {
                list.add(n);
            }
        }
        return list;
    }

    /** 清空某用户的消息 */
    synchronized void clearNotices(String userId) {
        notices.removeIf(n -> n.userId.equals(userId));
    }

    /** 设置封面 */
    synchronized void setCover(String userId, String url) {
        covers.put(userId, url);
    }

    /** 封面地址，没有时为空字符串 */
    synchronized String cover(String userId) {
        String url = covers.get(userId);
        return url == null ? "" : url;
    }
}
