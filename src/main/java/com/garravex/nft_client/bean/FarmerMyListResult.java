/*
 * Holds a profile header and that profile's posts grouped by year: name, status, type, avatar,
 * region and two follow counts, then rows of year groups with their posts, plus totalrows. Each
 * post has an id, text, time and images, and a year string that the app fills in so that only the
 * first post of a group shows its year.
 */
package com.garravex.nft_client.bean;

import java.util.List;

public class FarmerMyListResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private String name;
        private int status;
        private int type;
        private String headPortrait;
        private String regionName;
        private int followNum;
        private int followMeNum;
        private List<Rows> rows;
        private int totalrows;

        public String getName() {
            return name;
        }

        public int getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        public String getHeadPortrait() {
            return headPortrait;
        }

        public String getRegionName() {
            return regionName;
        }

        public int getFollowNum() {
            return followNum;
        }

        public int getFollowMeNum() {
            return followMeNum;
        }

        public List<Rows> getRows() {
            return rows;
        }

        public int getTotalrows() {
            return totalrows;
        }

        public class Rows {
            /**
             * The group's year is an int but each post's year is a String, so copying it across
             * needs a conversion such as String.valueOf.
             */
            private int year;
            private List<Lists> list;

            public int getYear() {
                return year;
            }

            public List<Lists> getList() {
                return list;
            }

            /**
             * year is set by the app: the first post of a year group shows it.
             */
            public class Lists {
                private int id;
                private String content;
                private long addTime;
                private List<Imgs> imgs;
                /**
                 * This field changes only through setYear; setting it on every post of a group
                 * would repeat the year heading on each one.
                 */
                private String year;

                public int getId() {
                    return id;
                }

                public String getContent() {
                    return content;
                }

                public long getAddTime() {
                    return addTime;
                }

                public List<Imgs> getImgs() {
                    return imgs;
                }

                public String getYear() {
                    return year;
                }

                public void setYear(String year) {
                    this.year = year;
                }

                /**
                 * This Imgs is its own nested type, distinct from the Imgs in FarmerInfoResult,
                 * even though both hold a single url.
                 */
                public class Imgs {
                    private String url;

                    public String getUrl() {
                        return url;
                    }
                }
            }
        }
    }
}
