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

/**
 * Single-row adapter that shows the portfolio summary header.
 */
public class PortfolioHeaderAdapter extends BaseAdapter implements ListAdapter {

  LayoutInflater inflater;
  Context context;

  private Portfolio portfolio;

  public PortfolioHeaderAdapter(Context context, Portfolio portfolio) {
    this.context = context;
    this.portfolio = portfolio;
  }

  /**
   * Does not notify the list; the caller must refresh it to redraw.
   */
  public void setPortfolio(Portfolio portfolio) {
    this.portfolio = portfolio;
  }

  @Override
  public int getCount() {
    // Always exactly one header row; getItem has no backing item.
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

    this.inflater = LayoutInflater.from(context);
    LinearLayout markeyInfoView = (LinearLayout) inflater.inflate(R.layout.portfolio_header, null);

    // Stretches the header to the width of the list.
    markeyInfoView.setMinimumWidth(parent.getWidth());
    TextView Portfolio_Value = (TextView) markeyInfoView.findViewById(R.id.PortFolio_Value);
    Portfolio_Value.setText(SymbolLoader.currency + Formats.priceFormat.format(portfolio.getValueAtMarketPrice()));
    Portfolio_Value.setTextColor(Color.BLACK);

    TextView unReliazedPL = (TextView) markeyInfoView.findViewById(R.id.PortFolio_PL);
    unReliazedPL.setText(SymbolLoader.currency + Formats.priceFormat.format(portfolio.getUnReliazedPL()) + " ("
        + Formats.priceFormat.format(portfolio.getUnReliazedPLPert()) + "%)");
    // The colour is chosen from the formatted text: red when it contains "-", green otherwise.
    if (Formats.priceFormat.format(portfolio.getUnReliazedPL()).contains("-")) {
      unReliazedPL.setTextColor(Color.parseColor("#FF0033"));
    } else {
      unReliazedPL.setTextColor(Color.parseColor("#339900"));
    }
    

    TextView Relaized_pl = (TextView) markeyInfoView.findViewById(R.id.Relaized_pl);
    Relaized_pl.setText(SymbolLoader.currency + Formats.priceFormat.format(portfolio.getReliazedPL()));
    Relaized_pl.setTextColor(Color.BLACK);

    TextView today_Value_View = (TextView) markeyInfoView.findViewById(R.id.today_Value);
    today_Value_View.setText(SymbolLoader.currency + Formats.priceFormat.format(portfolio.getDayGainLoss()) + " ("
        + Formats.priceFormat.format(portfolio.getDayGainLossP()) + "%)");

   // Colour follows the sign of the day percentage, not of the day amount.
   if (Formats.priceFormat.format(portfolio.getDayGainLossP()).contains("-")) {
      today_Value_View.setTextColor(Color.parseColor("#FF0033"));
    } else {
      today_Value_View.setTextColor(Color.parseColor("#339900"));
    }
    return markeyInfoView;
  }
}
