/*
 * Holds a category id given at construction, a user cluster name, and a channel preset to
 * Constants.CHANNEL. Each can be read and replaced.
 */
package it.mediaset.infinity.data.params;

import it.mediaset.infinity.Constants;

public class GetStaticArrayListParams {

    private String channel = Constants.CHANNEL;
    private int categoryId;
    private String userClusterName;

    /**
     * The argument is named listId but is stored as categoryId, which getCategoryId returns.
     */
    public GetStaticArrayListParams(int listId) {

        this.categoryId = listId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getUserClusterName() {
        return userClusterName;
    }

    public void setUserClusterName(String userClusterName) {
        this.userClusterName = userClusterName;
    }


}
