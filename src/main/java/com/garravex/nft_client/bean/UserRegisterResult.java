/*
 * Adds nothing to BaseResult, so the response is read only through what BaseResult declares.
 */
package com.garravex.nft_client.bean;

public class UserRegisterResult extends BaseResult {
}
