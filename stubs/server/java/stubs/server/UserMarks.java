// Stand-in for the app's backend server: what a user marked (collects, browse records), by mark type.
package stubs.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** 用户标记的对象：mark_type 1资讯 2招聘；新的在前 */
final class UserMarks {

    /** 一条标记 */
    static final class Mark {
        final String markId;
        final String userId;
        final String markType;
        final String keyId;

        Mark(String markId, String userId, String markType, String keyId) {
            this.markId = markId;
            this.userId = userId;
            this.markType = markType;
            this.keyId = keyId;
        }
    }

    private final List<Mark> marks = new ArrayList<>();
    private int lastId;

    /** 是否已标记 */
    boolean has(String userId, String markType, String keyId) {
        return find(userId, markType, keyId) != null;
    }

    /** 标记，已有时移到最前 */
    void put(String userId, String markType, String keyId) {
        Mark old = find(userId, markType, keyId);
        marks.remove(old);
        marks.add(0, new Mark(old == null ? String.valueOf(++lastId) : old.markId, userId, markType, keyId));
    }

    /** 切换：返回切换后是否已标记 */
    boolean toggle(String userId, String markType, String keyId) {
        Mark old = find(userId, markType, keyId);
        if (old != null) {
            marks.remove(old);
            return false;
        }
        put(userId, markType, keyId);
        return true;
    }

    /** 删除这些对象的标记 */
    void remove(String userId, String markType, Collection<String> keyIds) {
        marks.removeIf(m -> m.userId.equals(userId) && m.markType.equals(markType) && keyIds.contains(m.keyId));
    }

    /** 用户某类的标记，新的在前 */
    List<Mark> list(String userId, String markType) {
        List<Mark> list = new ArrayList<>();
        for (Mark m : marks) {
            if (m.userId.equals(userId) && m.markType.equals(markType)) {
                list.add(m);
            }
        }
        return list;
    }

    private Mark find(String userId, String markType, String keyId) {
        for (Mark m : marks) {
            if (m.userId.equals(userId) && m.markType.equals(markType) && m.keyId.equals(keyId)) {
                return m;
            }
        }
        return null;
    }
}
