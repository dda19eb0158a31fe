/*
 * Jackson can fill one pack from any JSON with these keys, and Java serialization can store it.
 * Equality and hashing depend on id alone, so lists and sets find a pack by id whatever its
 * progress, state or selection.
 */
package com.prirorio.face.scenedownload;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A downloaded (or downloading) 3D pack as the download tables keep it; two caches are the same pack when their ids are equal.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseCache implements java.io.Serializable {
    /**
     * The only field equals and hashCode read. Changing it while the cache sits in a HashSet or a
     * HashMap key leaves it stored under its old hash, where lookups can no longer find it.
     */
    private String id;
    private String itemId;
    private String userId;
    private String title;
    private String img;
    private String zipUrl;
    private String localPath;
    private String categoryId;
    private String categroyName;
    private String size;
    private String userName;
    private int flag;
    /**
     * Ignored by equals, so a list's contains or remove still finds the stored entry when the one
     * passed in has a different progress.
     */
    private int progress;
    private int state;
    private int upState;
    private int version;
    private boolean selected;
    private int price;
    private int isBuy;
    private com.prirorio.face.common.FileItem fileItem;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategroyName() {
        return categroyName;
    }

    public void setCategroyName(String categroyName) {
        this.categroyName = categroyName;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getUpState() {
        return upState;
    }

    public void setUpState(int upState) {
        this.upState = upState;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public com.prirorio.face.common.FileItem getFileItem() {
        return fileItem;
    }

    public void setFileItem(com.prirorio.face.common.FileItem fileItem) {
        this.fileItem = fileItem;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(int isBuy) {
        this.isBuy = isBuy;
    }

    @Override
    public boolean equals(Object o) {
        // Checked before the id test, so an instance with a null id still equals itself; otherwise
        // list.remove(x) could never remove such an entry.
        if (this == o) {
            return true;
        }
        // A null own id makes every other instance unequal, even another one with a null id.
        // instanceof, unlike a getClass test, also lets a subclass instance equal a BaseCache with
        // the same id.
        if (!(o instanceof BaseCache) || id == null) {
            return false;
        }
        // For example, two caches with id "12", one at progress 30 and one at 100, are equal.
        return id.equals(((BaseCache) o).id);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal ids give equal hashes. All null-id caches share 0, which is
        // allowed, since they are never equal to one another.
        return id == null ? 0 : id.hashCode();
    }
}
