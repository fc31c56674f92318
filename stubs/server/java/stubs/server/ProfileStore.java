// Stand-in for the app's backend server: what users create in the user centre (albums, message states, promotion visits).
package stubs.server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 个人中心的数据：相册（每条有备注和图片），系统消息的已读/已删除状态，推广页的访问日期。
 */
final class ProfileStore {

    /** 资料里带出的最近相册图片数 */
    static final int RECENT_PICTURES = 9;

    /** 一条相册：备注和若干图片 */
    static final class Album {
        final String albumId;
        final String userId;
        String remark;
        final LocalDateTime addTime;
        /** 图片编号 → 地址，按上传顺序 */
        final Map<String, String> pictures = new LinkedHashMap<>();

        Album(String albumId, String userId, String remark, LocalDateTime addTime) {
            this.albumId = albumId;
            this.userId = userId;
            this.remark = remark;
            this.addTime = addTime;
        }
    }

    private int albumCount;
    private int pictureCount;
    /** 用户编号 → 相册，最新的在前 */
    private final Map<String, List<Album>> albums = new HashMap<>();
    /** 用户编号 → 已读的系统消息编号 */
    private final Map<String, Set<String>> readMessages = new HashMap<>();
    /** 用户编号 → 删除（清空）的系统消息编号 */
    private final Map<String, Set<String>> removedMessages = new HashMap<>();
    /** 用户编号 → 推广页每次被访问的日期 */
    private final Map<String, List<LocalDate>> visits = new HashMap<>();

    /** 新建一条相册 */
    synchronized Album addAlbum(String userId, String remark, List<String> urls) {
        Album album = new Album(String.valueOf(++albumCount), userId, remark, LocalDateTime.now());
        for (String url : urls) {
            album.pictures.put(String.valueOf(++pictureCount), url);
        }
        albums.computeIfAbsent(userId, k -> new ArrayList<>()).add(0, album);
        return album;
    }

    /** 某用户的相册，最新的在前 */
    synchronized List<Album> albums(String userId) {
        return new ArrayList<>(albums.getOrDefault(userId, new ArrayList<>()));
    }

    /** 某用户最近上传的图片（编号 → 地址），最多 RECENT_PICTURES 张 */
    synchronized Map<String, String> recentPictures(String userId) {
        Map<String, String> pictures = new LinkedHashMap<>();
        for (Album album : albums.getOrDefault(userId, new ArrayList<>())) {
            for (Map.Entry<String, String> p : album.pictures.entrySet()) {
                if (pictures.size() < RECENT_PICTURES) {
                    pictures.put(p.getKey(), p.getValue());
                }
            }
        }
        return pictures;
    }

    /** 某用户的一条相册，没有时为 null */
    synchronized Album album(String userId, String albumId) {
        for (Album album : albums.getOrDefault(userId, new ArrayList<>())) {
            if (album.albumId.equals(albumId)) {
                return album;
            }
        }
        return null;
    }

    /** 删除一条相册 */
    synchronized void removeAlbum(Album album) {
        albums.getOrDefault(album.userId, new ArrayList<>()).remove(album);
    }

    /** 系统消息是否已读 */
    synchronized boolean isRead(String userId, String infoId) {
        return readMessages.getOrDefault(userId, new HashSet<>()).contains(infoId);
    }

    /** 标为已读 */
    synchronized void markRead(String userId, String infoId) {
        readMessages.computeIfAbsent(userId, k -> new HashSet<>()).add(infoId);
    }

    /** 系统消息是否已被该用户删除 */
    synchronized boolean isRemoved(String userId, String infoId) {
        return removedMessages.getOrDefault(userId, new HashSet<>()).contains(infoId);
    }

    /** 删除系统消息 */
    synchronized void removeMessage(String userId, String infoId) {
        removedMessages.computeIfAbsent(userId, k -> new HashSet<>()).add(infoId);
    }

    /** 记一次推广页访问 */
    synchronized void addVisit(String userId, LocalDate date) {
        visits.computeIfAbsent(userId, k -> new ArrayList<>()).add(date);
    }

    /** 推广页的访问日期 */
    synchronized List<LocalDate> visits(String userId) {
        return new ArrayList<>(visits.getOrDefault(userId, new ArrayList<>()));
    }
}
