// Stand-in for the app's backend server: per-user marked items (collects, browse history) of each kind.
package stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 用户标记的内容：每个用户、每种类型（mark_type：1 资讯，2 招聘）一列内容编号，最新的在前；
 * 每条记录有自己的编号（收藏编号 collect_id）。
 */
public final class UserMarks {

    /** 一条记录 */
    public static final class Mark {
        public final String markId;
        public final String keyId;

        Mark(String markId, String keyId) {
            this.markId = markId;
            this.keyId = keyId;
        }
    }

    private final Map<String, List<Mark>> marks = new HashMap<>();
    private int lastId;

    private List<Mark> list(String userId, String markType) {
        return marks.computeIfAbsent(userId + "|" + markType, k -> new ArrayList<>());
    }

    /** 是否已标记 */
    public synchronized boolean has(String userId, String markType, String keyId) {
        for (Mark m : list(userId, markType)) {
            if (m.keyId.equals(keyId)) {
                return true;
            }
        }
        return false;
    }

    /** 标记（已有的移到最前） */
    public synchronized void add(String userId, String markType, String keyId) {
        remove(userId, markType, keyId);
        list(userId, markType).add(0, new Mark(String.valueOf(++lastId), keyId));
    }

    /** 取消标记，返回原先是否有 */
    public synchronized boolean remove(String userId, String markType, String keyId) {
        for (Iterator<Mark> it = list(userId, markType).iterator(); it.hasNext(); ) {
            if (it.next().keyId.equals(keyId)) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    /** 该用户该类型的全部记录，最新的在前 */
    public synchronized List<Mark> all(String userId, String markType) {
        return new ArrayList<>(list(userId, markType));
    }

    /** 删除所有用户对该内容的标记（内容被删除时） */
    public synchronized void removeKey(String markType, String keyId) {
        for (Map.Entry<String, List<Mark>> e : marks.entrySet()) {
            if (e.getKey().endsWith("|" + markType)) {
                e.getValue().removeIf(m -> m.keyId.equals(keyId));
            }
        }
    }
}
