/*
 * Holds the home page content: a list of banners and a list of categories. Each banner has an
 * image, a type and a goId whose meaning depends on the type; each category has an id, a name and
 * an image url.
 */
package com.garravex.nft_client.bean;

import java.util.List;

public class HomeDataResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<Banners> banners;
        private List<Categorys> categorys;

        public List<Banners> getBanners() {
            return banners;
        }

        public List<Categorys> getCategorys() {
            return categorys;
        }

        /**
         * type 1 opens the shop goId, 2 the goods goId, 3 the article goId.
         */
        public class Banners {
            private String img;
            /**
             * type decides how goId is read: type 2 with goId 15 opens goods 15. Values other than
             * 1, 2 and 3 have no target defined here.
             */
            private int type;
            private int goId;

            public String getImg() {
                return img;
            }

            public int getType() {
                return type;
            }

            public int getGoId() {
                return goId;
            }
        }

        public class Categorys {
            private int id;
            private String name;
            private String url;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
