// Stand-in for the app's backend server: comments (on news, recruitments or any other target), replies and votes.
package stubs.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 评论：按对象类型与编号保存；post_id 为所在楼的一级评论，一级评论为 "0" */
final class Comments {

    /** 一条评论 */
    static final class Comment {
        final String commentId;
        final String target;
        final String targetId;
        final String userId;
        final String content;
        final String time;
        final String postId;
        final String pCommentId;
        final String pUserId;
        final int floor;
        int supportNum;
        int opposeNum;
        /** 投票：用户编号 → 1支持 2反对 */
        final Map<String, String> votes = new HashMap<>();

        Comment(String commentId, String target, String targetId, String userId, String content, String time,
                String postId, String pCommentId, String pUserId, int floor) {
            this.commentId = commentId;
            this.target = target;
            this.targetId = targetId;
            this.userId = userId;
            this.content = content;
            this.time = time;
            this.postId = postId;
            this.pCommentId = pCommentId;
            this.pUserId = pUserId;
            this.floor = floor;
        }

        /** 该用户的投票，未投为 "0" */
        String voteOf(String userId) {
            return votes.getOrDefault(userId, "0");
        }
    }

    private final Map<String, Comment> comments = new LinkedHashMap<>();
    private int lastId;

    /** 添加评论，楼层为该对象上的下一层 */
    Comment add(String target, String targetId, String userId, String content, String time,
                String postId, String pCommentId, String pUserId) {
        int floor = 0;
        for (Comment c : comments.values()) {
            if (c.target.equals(target) && c.targetId.equals(targetId)) {
                floor = Math.max(floor, c.floor);
            }
        }
        Comment c = new Comment(String.valueOf(++lastId), target, targetId, userId, content, time,
                postId, pCommentId, pUserId, floor + 1);
        comments.put(c.commentId, c);
        return c;
    }

    /** 按编号获取，没有时为 null */
    Comment get(String commentId) {
        return comments.get(commentId);
    }

    /** 对象上评论的条数（含回复） */
    int count(String target, String targetId) {
        int n = 0;
        for (Comment c : comments.values()) {
            if (c.target.equals(target) && c.targetId.equals(targetId)) {
                n++;
            }
        }
        return n;
    }

    /** 对象上的一级评论：orderType 1 最新在前，2 支持数多的在前（相同时最新在前） */
    List<Comment> threads(String target, String targetId, String orderType) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments.values()) {
            if (c.target.equals(target) && c.targetId.equals(targetId) && "0".equals(c.postId)) {
                list.add(c);
            }
        }
        Comparator<Comment> newest = Comparator.comparingInt((Comment c) -> Integer.parseInt(c.commentId)).reversed();
        list.sort("2".equals(orderType)
                ? Comparator.comparingInt((Comment c) -> c.supportNum).reversed().thenComparing(newest)
                : newest);
        return list;
    }

    /** 某楼的回复，按时间先后 */
    List<Comment> replies(String postId) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments.values()) {
            if (c.postId.equals(postId)) {
                list.add(c);
            }
        }
        return list;
    }

    /** 删除对象上的全部评论 */
    void removeAll(String target, String targetId) {
        comments.values().removeIf(c -> c.target.equals(target) && c.targetId.equals(targetId));
    }

    /** 支持（1）或反对（2）target 上的一条评论，每人每条一次 */
    Reply vote(Store store, String target, String commentId, String userId, String type) {
        if (!"1".equals(type) && !"2".equals(type)) {
            return Reply.fail(102, "参数错误");
        }
        if (store.user(userId) == null) {
            return Reply.fail(102, "请先登录");
        }
        Comment c = comments.get(commentId);
        if (c == null || !target.equals(c.target)) {
            return Reply.fail(102, "评论不存在");
        }
        if (c.votes.containsKey(userId)) {
            return Reply.fail(102, "您已经评价过了");
        }
        c.votes.put(userId, type);
        if ("1".equals(type)) {
            c.supportNum++;
        } else {
            c.opposeNum++;
        }
        return Reply.ok("操作成功", Reply.fields());
    }

    /** 列表里的一级评论，各带全部回复 */
    List<Object> items(Store store, List<Comment> threads, String viewerId) {
        List<Object> items = new ArrayList<>();
        for (Comment c : threads) {
            Map<String, Object> item = item(store, c, viewerId);
            List<Object> replies = new ArrayList<>();
            for (Comment reply : replies(c.commentId)) {
                replies.add(item(store, reply, viewerId));
            }
            item.put("reply_comment_list", replies);
            items.add(item);
        }
        return items;
    }

    /**
     * 一条评论；编号的键以对象类型开头（如 news_comment_id、news_id），
     * type_value 为查看者的投票，职位为通过的认证的职位
     */
    private static Map<String, Object> item(Store store, Comment c, String viewerId) {
        User u = store.user(c.userId);
        Social.Auth auth = store.social.acceptedAuth(c.userId);
        return Reply.fields("nick_name", u.nickName, "head_img", u.headImg,
                "type_value", c.voteOf(viewerId), "city_name", u.cityName, "province_name", u.provinceName,
                "authentication_state", u.authenticationState, "authentication_role", u.authenticationRole,
                "position_name", auth == null ? "" : auth.positionName, "floor_level", c.floor, "p_user_id", c.pUserId,
                "p_comment_id", c.pCommentId, "post_id", c.postId, "oppose_num", c.opposeNum, "support_num", c.supportNum,
                "comment_content", c.content, "comment_time", c.time, c.target + "_comment_id", c.commentId,
                c.target + "_id", c.targetId, "user_id", c.userId);
    }
}
