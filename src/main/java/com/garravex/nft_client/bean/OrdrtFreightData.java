/*
 * Holds data that callers fill in but cannot read back: a String-keyed map of Companys, each with
 * a company id and a String-keyed map of Items holding skuId, qty and cartId. With only setters,
 * the private fields are readable only inside these classes or by reflection.
 */
package com.garravex.nft_client.bean;

import java.util.Map;

public class OrdrtFreightData {
    private Map<String, Companys> companys;

    public void setCompanys(Map<String, Companys> companys) {
        this.companys = companys;
    }

    public class Companys {
        private int companyId;
        private Map<String, Items> items;

        public void setCompanyId(int companyId) {
            this.companyId = companyId;
        }

        public void setItems(Map<String, Items> items) {
            this.items = items;
        }

        /**
         * Items is an inner class of Companys, so it is created as companys.new Items().
         */
        public class Items {
            private int skuId;
            private int qty;
            private int cartId;

            public void setSkuId(int skuId) {
                this.skuId = skuId;
            }

            public void setQty(int qty) {
                this.qty = qty;
            }

            public void setCartId(int cartId) {
                this.cartId = cartId;
            }
        }
    }
}
