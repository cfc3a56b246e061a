/*
 * Wraps a plain list of Data records with no paging count, each holding ids, an int types code, a
 * title, content and an addTime, plus a local select flag.
 */
package com.garravex.nft_client.bean;

import java.util.List;

public class MyFormListResult extends BaseResult {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public class Data {
        private int id;
        private int types;
        private int formId;
        private String title;
        private String content;
        private long addTime;
        /**
         * The only field with a setter, so callers can toggle it on a record after it is built; it
         * starts false by Java default.
         */
        private boolean select;

        public int getId() {
            return id;
        }

        public int getTypes() {
            return types;
        }

        public int getFormId() {
            return formId;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public long getAddTime() {
            return addTime;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
