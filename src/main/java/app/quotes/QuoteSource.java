/*
 * Contract for charts and live prices: single and batch refreshes update the given Quote or
 * PortFolioEntity objects in place, and the single refreshes report success as a boolean.
 */
package app.quotes;

import android.content.Context;

import com.cyrobex.model.ChartResponse;
import com.cyrobex.model.PortFolioEntity;
import com.cyrobex.model.Quote;

import java.util.List;

public interface QuoteSource {

	public abstract ChartResponse getChart(Quote quote, int chartType, Context context);

	public abstract void refreshQuotes(List<Quote> quotes, Context context);

	public abstract void refreshEntities(List<PortFolioEntity> entities,
			Context context);

	public abstract boolean refreshQuote(Quote quote, Context context);

	public abstract boolean refreshEntity(PortFolioEntity entity,
			Context context);

}
