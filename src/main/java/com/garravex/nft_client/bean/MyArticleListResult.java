/*
 * Wraps a paged list whose Data holds a rows list and a separate totalrows count; each Rows entry
 * carries an int id, a title, a source and a long addTime.
 */
package com.garravex.nft_client.bean;

import java.util.List;

public class MyArticleListResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<Rows> rows;
        /**
         * Kept apart from rows, so it need not equal rows.size(); a page of 10 rows may report
         * totalrows 45.
         */
        private int totalrows;

        public List<Rows> getRows() {
            return rows;
        }

        public int getTotalrows() {
            return totalrows;
        }

        public class Rows {
            private int id;
            private String title;
            private String source;
            private long addTime;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getSource() {
                return source;
            }

            public long getAddTime() {
                return addTime;
            }
        }
    }
}
