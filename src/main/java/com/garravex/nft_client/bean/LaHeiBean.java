/*
 * Declares a result type that adds no fields or methods of its own to BaseResult.
 */
package com.garravex.nft_client.bean;

public class LaHeiBean extends BaseResult {
}
