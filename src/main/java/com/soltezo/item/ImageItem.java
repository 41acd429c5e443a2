/*
 * Holds one delivery comment and the string that refers to its image, as read from JSON by Gson,
 * with plain accessors and no logic of its own.
 */
package com.soltezo.item;

import com.google.gson.annotations.SerializedName;

public class ImageItem {
    /**
     * Gson picks the JSON property for each field by the annotation key rather than the field
     * name, so a field can be renamed freely but its key cannot.
     */
    @SerializedName("id")
    private int id;

    @SerializedName("deliverycomment")
    private String deliveryComment;

    @SerializedName("deliverycommentimage")
    private String deliveryCommentImage;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeliveryComment() {
        return deliveryComment;
    }

    public void setDeliveryComment(String deliveryComment) {
        this.deliveryComment = deliveryComment;
    }

    public String getDeliveryCommentImage() {
        return deliveryCommentImage;
    }

    public void setDeliveryCommentImage(String deliveryCommentImage) {
        this.deliveryCommentImage = deliveryCommentImage;
    }
}
