/*
 * Reply to a photo change: a status code and the stored image path.
 */
package com.ixvonex.huayuan.response;

public class UpdatePhotoResponse {
	/*记步器头像修改实体类*/
	public String code;
	public String path;
}
