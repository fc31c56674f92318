// Stand-in for the app's backend server: comments (on news, or any other target) with their replies and votes.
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

    /** 删除评论及回复它的评论 */
    void remove(String commentId) {
        comments.values().removeIf(c -> c.commentId.equals(commentId)
                || c.postId.equals(commentId) || c.pCommentId.equals(commentId));
    }
}
