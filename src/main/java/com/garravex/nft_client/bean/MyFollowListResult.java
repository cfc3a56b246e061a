/*
 * Wraps a paged Data object: a rows list plus a totalrows count, where each Rows entry describes
 * one listed person by id, real name, head portrait, an int type and an int isMyFollow flag.
 */
package com.garravex.nft_client.bean;

import java.util.List;

public class MyFollowListResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<Rows> rows;
        private int totalrows;

        public List<Rows> getRows() {
            return rows;
        }

        public int getTotalrows() {
            return totalrows;
        }

        public class Rows {
            private int id;
            private String realName;
            private String headPortrait;
            private int type;
            /**
             * Held as an int rather than a boolean, so checks compare numeric codes; it reads 0
             * when nothing set it.
             */
            private int isMyFollow;

            public int getId() {
                return id;
            }

            public String getRealName() {
                return realName;
            }

            public String getHeadPortrait() {
                return headPortrait;
            }

            public int getType() {
                return type;
            }

            public int getIsMyFollow() {
                return isMyFollow;
            }
        }
    }
}
