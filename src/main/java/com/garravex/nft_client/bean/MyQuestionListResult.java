/*
 * Wraps a paged Data object: a rows list and a totalrows count, where each Rows entry carries an
 * id, content text, a client name, a long addTime and a comment count.
 */
package com.garravex.nft_client.bean;

import java.util.List;

public class MyQuestionListResult extends BaseResult {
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
            private String content;
            private String clientName;
            private long addTime;
            /**
             * commentNum is a stored count, not derived from any list in this class, so it reports
             * whatever value was set.
             */
            private int commentNum;

            public int getId() {
                return id;
            }

            public String getContent() {
                return content;
            }

            public String getClientName() {
                return clientName;
            }

            public long getAddTime() {
                return addTime;
            }

            public int getCommentNum() {
                return commentNum;
            }
        }
    }
}
