/*
 * Holds a two-level category tree: Data lists named top-level groups, each holding Categorys2
 * leaves with an id and a name. Leaves also carry a select flag that screening screens set and
 * read back.
 */
package com.garravex.nft_client.bean;

import java.util.List;

public class AllcategorysListResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<Categorys> categorys;

        public List<Categorys> getCategorys() {
            return categorys;
        }

        public class Categorys {
            private String name;
            /**
             * The nested list reuses the name categorys, but its elements are of the leaf type
             * Categorys2.
             */
            private List<Categorys2> categorys;

            public String getName() {
                return name;
            }

            public List<Categorys2> getCategorys() {
                return categorys;
            }

            /**
             * select is the screening tick, kept on the client only.
             */
            public class Categorys2 {
                private int id;
                private String name;
                private boolean select;

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public boolean isSelect() {
                    return select;
                }

                /**
                 * The setter changes only this object; nothing is sent or saved.
                 */
                public void setSelect(boolean select) {
                    this.select = select;
                }
            }
        }
    }
}
