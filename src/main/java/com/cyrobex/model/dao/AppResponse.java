/*
 * Holds a response's j string, a numeric source and an UploadResponse. The j field has a getter
 * but no setter, unlike source and uploadResponse, which have both.
 */
package com.cyrobex.model.dao;

import com.cyrobex.model.UploadResponse;

public class AppResponse {
	private String j;
	private int source;

	private UploadResponse uploadResponse;

	public String getJ() {
		return j;
	}

	public int getSource() {
		return source;
	}

	public UploadResponse getUploadResponse() {
		return uploadResponse;
	}

	public void setSource(final int source) {
		this.source = source;
	}

	public void setUploadResponse(final UploadResponse uploadResponse) {
		this.uploadResponse = uploadResponse;
	}
}
