/*
 * Single-row list adapter that draws a portfolio summary: value at market price, unrealized P/L
 * with its percentage, realized P/L, and day gain or loss with its percentage. Every amount is
 * prefixed with SymbolLoader.currency and formatted with Formats.priceFormat. setPortfolio swaps
 * the portfolio read by the next getView call.
 */
package com.alvevo.fragments;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cyrobex.model.Portfolio;
import com.alvevo.stock.R;

import app.format.Formats;
import app.stock.symbols.SymbolLoader;

public class PortfolioHeaderAdapter extends BaseAdapter implements ListAdapter {

  LayoutInflater inflater;
  Context context;

  private Portfolio portfolio;

  public PortfolioHeaderAdapter(Context context, Portfolio portfolio) {
    this.context = context;
    this.portfolio = portfolio;
  }

  public void setPortfolio(Portfolio portfolio) {
    this.portfolio = portfolio;
  }

  @Override
  public int getCount() {
    // Always exactly one row, the header; getItem has no item to return.
    return 1;
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    // A new header is inflated on every call, at least as wide as the parent.
    this.inflater = LayoutInflater.from(context);
    LinearLayout headerView = (LinearLayout) inflater.inflate(R.layout.portfolio_header, null);

    headerView.setMinimumWidth(parent.getWidth());
    TextView valueView = headerView.findViewById(R.id.PortFolio_Value);
    valueView.setText(SymbolLoader.currency + Formats.priceFormat.format(portfolio.getValueAtMarketPrice()));
    valueView.setTextColor(Color.BLACK);

    TextView unrealizedPLView = headerView.findViewById(R.id.PortFolio_PL);
    unrealizedPLView.setText(SymbolLoader.currency + Formats.priceFormat.format(portfolio.getUnReliazedPL()) + " ("
        + Formats.priceFormat.format(portfolio.getUnReliazedPLPert()) + "%)");
    // The sign is read from the formatted amount: text containing a minus turns red, any other
    // text green.
    if (Formats.priceFormat.format(portfolio.getUnReliazedPL()).contains("-")) {
      unrealizedPLView.setTextColor(Color.parseColor("#FF0033"));
    } else {
      unrealizedPLView.setTextColor(Color.parseColor("#339900"));
    }
    

    TextView realizedPLView = headerView.findViewById(R.id.Relaized_pl);
    realizedPLView.setText(SymbolLoader.currency + Formats.priceFormat.format(portfolio.getReliazedPL()));
    realizedPLView.setTextColor(Color.BLACK);

    TextView dayValueView = headerView.findViewById(R.id.today_Value);
    dayValueView.setText(SymbolLoader.currency + Formats.priceFormat.format(portfolio.getDayGainLoss()) + " ("
        + Formats.priceFormat.format(portfolio.getDayGainLossP()) + "%)");

   // Here the colour follows the formatted day percentage, not the day amount.
   if (Formats.priceFormat.format(portfolio.getDayGainLossP()).contains("-")) {
      dayValueView.setTextColor(Color.parseColor("#FF0033"));
    } else {
      dayValueView.setTextColor(Color.parseColor("#339900"));
    }
    return headerView;
  }
}
