/*
 * Response model whose d list holds QuoteResponse items and starts out empty.
 */
package com.cyrobex.model;

import app.net.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class QueryResponse extends ApiResponse {



    private List<QuoteResponse> d = new ArrayList<>();

    public List<QuoteResponse> getD() {
		return d;
	}


	public QueryResponse() {
		super();
	}

}
