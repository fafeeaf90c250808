/*
 * An API result that carries chart data as two lists, dv of floats and dt of strings, both
 * starting empty.
 */
package com.cyrobex.model;

import app.stock.model.ApiResult;

import java.util.ArrayList;
import java.util.List;

public class ChartResponse extends ApiResult {
	private List<Float> dv = new ArrayList<Float>();

	private List<String> dt = new ArrayList<String>();

	public List<String> getDt() {
		return dt;
	}

	public List<Float> getDv() {
		return dv;
	}

}
