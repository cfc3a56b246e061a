/*
 * Declares a result type that adds nothing to BaseResult, with no data field.
 */
package com.garravex.nft_client.bean;

public class NoDataResult extends BaseResult {
}
