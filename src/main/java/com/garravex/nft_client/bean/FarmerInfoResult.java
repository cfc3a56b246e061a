/*
 * Holds one post along with its author and reactions: the author's id, names and avatar, the post
 * time and text, an image list, an isFollow flag, the zanNum and commentNum counts, and the
 * comments. Each comment gives its writer, time and text, and may point to a parent by parentId
 * and parentName.
 */
package com.garravex.nft_client.bean;

import java.util.List;

public class FarmerInfoResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private int clientId;
        private String clientName;
        private String fullName;
        private String headPortrait;
        private long addTime;
        private String content;
        private List<Imgs> imgs;
        private int isFollow;
        private int zanNum;
        /**
         * commentNum is sent as its own value; it is not computed from comments.size().
         */
        private int commentNum;
        private List<Comments> comments;

        public int getClientId() {
            return clientId;
        }

        public String getClientName() {
            return clientName;
        }

        public String getFullName() {
            return fullName;
        }

        public String getHeadPortrait() {
            return headPortrait;
        }

        public long getAddTime() {
            return addTime;
        }

        public String getContent() {
            return content;
        }

        public List<Imgs> getImgs() {
            return imgs;
        }

        public int getIsFollow() {
            return isFollow;
        }

        public int getZanNum() {
            return zanNum;
        }

        public int getCommentNum() {
            return commentNum;
        }

        public List<Comments> getComments() {
            return comments;
        }

        /**
         * Each image is wrapped in an object with a single url field, while CommentsResult lists
         * images as plain strings, so the two shapes cannot be swapped.
         */
        public class Imgs {
            private String url;

            public String getUrl() {
                return url;
            }
        }

        /**
         * These comments carry writer ids and a parent link, unlike the review rows in
         * CommentsResult, which carry levels and scores instead.
         */
        public class Comments {
            private int id;
            private int personId;
            private String person;
            private String headPortrait;
            private long addTime;
            /**
             * parentId and parentName arrive as a pair; nothing here checks that parentId matches
             * a comment in the list.
             */
            private int parentId;
            private String parentName;
            private String content;

            public int getId() {
                return id;
            }

            public int getPersonId() {
                return personId;
            }

            public String getPerson() {
                return person;
            }

            public String getHeadPortrait() {
                return headPortrait;
            }

            public long getAddTime() {
                return addTime;
            }

            public int getParentId() {
                return parentId;
            }

            public String getParentName() {
                return parentName;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
