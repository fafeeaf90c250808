/*
 * Binds a list of Quote objects to list-view rows. It inflates the quote_cell layout only when no
 * recycled row is offered, and keeps the row's five TextViews in a ViewHolder stored as the view's
 * tag. Each row shows the quote's title or symbol, depending on the static SymbolLoader.chinese
 * flag, and takes its colours from the quote. notifyDataSetChanged sorts the held list in place
 * with DataLoader.quoteDefaultSorter before notifying observers, so rows appear in sorted order.
 */
package app.quote.ui;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import app.format.Formats;
import app.loader.DataLoader;
import app.stock.symbols.SymbolLoader;

import com.cyrobex.model.Quote;
import com.alvevo.activity.Start;
import com.alvevo.stock.R;

import java.util.Collections;
import java.util.List;

public class QuoteListAdapter extends BaseAdapter implements ListAdapter,
		Formats {
	/**
	 * Held by reference, so the in-place sort in notifyDataSetChanged also reorders the caller's
	 * list.
	 */
	private List<Quote> quotes;

	/**
	 * Replaces the list without notifying observers; the list view shows it once
	 * notifyDataSetChanged runs, which also sorts it.
	 */
	public void setQuotes(List<Quote> quotes) {
		this.quotes = quotes;
	}

	private Start activity;

	private class ViewHolder {
		private TextView currentView;
		private TextView changeView;
		private TextView nameView;
		private TextView symbolView;
		private TextView percentageView;
	}

	public QuoteListAdapter(List<Quote> quotes, Start start) {
		this.quotes = quotes;
		activity = start;
	}

	@Override
	public int getCount() {
		return quotes.size();
	}

	@Override
	public Object getItem(int position) {
		// An out-of-range position, or any other exception from get, returns null instead of
		// throwing.
		Object object = null;
		try {
			object = quotes.get(position);
		} catch (Exception e) {

		}
		return object;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an item's id changes whenever a sort moves it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.quote_cell,
					parent, false);

			holder = new ViewHolder();
			holder.changeView = convertView.findViewById(R.id.change);
			holder.currentView = convertView.findViewById(R.id.current);
			holder.symbolView = convertView.findViewById(R.id.symbol);
			holder.percentageView = convertView
					.findViewById(R.id.percentage);
			holder.nameView = convertView.findViewById(R.id.name);

			// The tag lets a recycled row reuse these lookups in the else branch below.
			convertView.setTag(holder);
		}

		else {
			holder = (ViewHolder) convertView.getTag();
		}

		Quote quote = quotes.get(position);

		if (quote != null) {

			int evenRowColor = -16764109;
			int oddRowColor = -13434829;

			int nameColor = Color.BLUE;

			int symbolColor;

			// alternate the symbol colour per row
			if (position % 2 > 0) {
				// Positions 1, 3, 5 take oddRowColor, and 0, 2, 4 take evenRowColor.
				symbolColor = oddRowColor;
			} else {
				symbolColor = evenRowColor;

			}

			holder.symbolView.setTextColor(symbolColor);

			// When the flag is set, the title replaces the symbol here and the symbol moves into
			// the detail line below.
			if (SymbolLoader.chinese == true) {
				holder.symbolView.setText(quote.getTitle());
			} else {
				holder.symbolView.setText(quote.getSymbol());
			}

			holder.currentView.setText(quote.getCurrent() + "");

			holder.currentView.setBackgroundColor(quote.getChangeColor());

			holder.currentView.setTextColor(quote.getChangeColorT());

			holder.changeView.setText(quote.getChange() + "");

			holder.changeView.setTextColor(quote.getCurrentColor());

			if (SymbolLoader.chinese == true) {
				
				holder.nameView.setText("Symbol: " + quote.getSymbol() + " "
						+ "DAY-H/L:" + "    " + quote.getHigh() + "/"
						+ quote.getLow() + "    " + "Volume" + "    "
						+ quote.getVolume() + "  " + quote.getLastUpdatedTime());

			} else {

				// For high 12.5, low 11.0 and volume 900, this reads "DAY-H/L:    12.5/11.0
				// Volume    900  " followed by the update time.
				holder.nameView.setText("DAY-H/L:" + "    " + quote.getHigh()
						+ "/" + quote.getLow() + "    " + "Volume" + "    "
						+ quote.getVolume() + "  " + quote.getLastUpdatedTime());

			}

			holder.nameView.setTextColor(nameColor);

			holder.percentageView.setText(quote.getPercentage() + "");

			holder.percentageView.setTextColor(quote.getCurrentColor());

		}

		return convertView;
	}

	@Override
	public synchronized void notifyDataSetChanged() {
		// Sorting before super.notifyDataSetChanged means observers redraw against the sorted
		// positions.
		Collections.sort(quotes, DataLoader.quoteDefaultSorter);

		super.notifyDataSetChanged();
	}

}
