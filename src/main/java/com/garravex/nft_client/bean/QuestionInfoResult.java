/*
 * Wraps one Data object: a client id, two names and a head portrait, a long addTime, content text,
 * a list of Imgs urls, int isZan and isFollow values with their counts, and a two-level comment
 * tree. Each Comments entry carries its own list of Comments2 entries, and each of those names its
 * author plus a parent person by name and id.
 */
package com.garravex.nft_client.bean;

import java.util.List;

public class QuestionInfoResult extends BaseResult {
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
        /**
         * isZan and isFollow are int values rather than booleans, and zanNum and followNum are
         * stored counts, not derived from any list here.
         */
        private int isZan;
        private int zanNum;
        private int isFollow;
        private int followNum;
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

        public int getIsZan() {
            return isZan;
        }

        public int getZanNum() {
            return zanNum;
        }

        public int getIsFollow() {
            return isFollow;
        }

        public int getFollowNum() {
            return followNum;
        }

        public List<Comments> getComments() {
            return comments;
        }

        /**
         * Imgs wraps a single url string, so reading the images means mapping each entry through
         * getUrl.
         */
        public class Imgs {
            private String url;

            public String getUrl() {
                return url;
            }
        }

        public class Comments {
            private int id;
            private int personId;
            private String person;
            private String headPortrait;
            private long addTime;
            private String content;
            /**
             * Comments2 holds no list of its own, so this structure has exactly two comment
             * levels.
             */
            private List<Comments2> comments;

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

            public String getContent() {
                return content;
            }

            public List<Comments2> getComments() {
                return comments;
            }

            /**
             * Comments2 is nested inside Comments, which is nested inside Data, so building one by
             * hand needs comment.new Comments2() on an existing Comments.
             */
            public class Comments2 {
                private int id;
                private int personId;
                private String person;
                /**
                 * parentName and parentPersonId are stored values and are not checked against the
                 * personId of the enclosing Comments.
                 */
                private String parentName;
                private int parentPersonId;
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

                public String getParentName() {
                    return parentName;
                }

                public int getParentPersonId() {
                    return parentPersonId;
                }

                public String getContent() {
                    return content;
                }
            }
        }
    }
}
