/*
 * Shows a list of transactions in a full-screen dialog, one inflated row per entry with its date,
 * quantity, price and a Buy or Sell label. The inner adapter reads the dialog's transactions field
 * directly, so replacing the list through setTransactions and notifying the adapter redraws the
 * rows. Tapping a row hands that transaction and this dialog to the PortfolioFragment for editing,
 * and the close button dismisses the dialog.
 */
package com.alvevo.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.format.Formats;

import com.cyrobex.model.Transaction;
import com.alvevo.fragments.PortfolioFragment;
import com.alvevo.stock.R;

import java.util.Date;
import java.util.List;

public class TransactionDialog extends Dialog {

	List<Transaction> transactions = null;
	PortfolioFragment transactionListener = null;
	TransactionAdapter adapter = null;

	Button closeButton = null;
	/**
	 * Lets the anonymous listeners in onCreate pass this dialog on, since inside them this refers
	 * to the listener.
	 */
	TransactionDialog dialog = this;

	public class TransactionAdapter extends BaseAdapter implements ListAdapter {

		public TransactionAdapter() {
			Handler handler = new Handler();
		}

		@Override
		public int getCount() {

			return transactions.size();
		}

		@Override
		public Object getItem(int position) {
			try {
				return transactions.get(position);
			}
			catch (Exception e) {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {

			// A new row is inflated on every call and convertView is not reused; each row is at
			// least as wide as the list.
			LinearLayout row = (LinearLayout) getLayoutInflater().inflate(R.layout.transaction_cell, null);
			row.setMinimumWidth(parent.getWidth());
			// If any field of the entry fails to load, the row is returned with only the cells
			// filled before the failure.
			try {
				Transaction transaction = transactions.get(position);

				TextView cellDate = row.findViewById(R.id.date_cell_trans);
				Date date = transaction.getPurchaseDate();
				cellDate.setText(Formats.dateFormat.format(date));

				TextView cellQuantity = row.findViewById(R.id.quantity_cell);
				cellQuantity.setText(transaction.getQuantity() + "");

				TextView cellPrice = row.findViewById(R.id.price_cell_trans);
				cellPrice.setText(transaction.getPrice() + "");

				TextView cellType = row.findViewById(R.id.buySell_cell_trans);
				cellType.setText(transaction.isSell() ? "Sell" : "Buy");

			}
			catch (Exception e) {
			}

			return row;

		}

		@Override
		public synchronized void notifyDataSetChanged() {

			super.notifyDataSetChanged();
		}

	}

	public TransactionDialog(Context context, List<Transaction> transactions, PortfolioFragment listener) {
		super(context);
		this.transactions = transactions;
		this.transactionListener = listener;
	}

	/**
	 * Swaps the list the adapter reads and redraws it; the adapter exists only once onCreate has
	 * run, so call this after the dialog is shown.
	 */
	public void setTransactions(List<Transaction> transactions) {

		this.transactions = transactions;

		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.transaction_layout);
		// Stretches the dialog window to fill the screen in both directions.
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		ListView listView = findViewById(R.id.transactions);
		adapter = new TransactionAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

				// position indexes the same list the adapter draws from, so it picks the tapped
				// transaction.
				Transaction transaction = transactions.get(position);
				transactionListener.showEditTransactionDialog(transaction, dialog);
			}

		});
		setCancelable(true);
		setTitle("Tap any transaction to edit");
		closeButton = findViewById(R.id.close_transaction);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clicked) {
				dismiss();
			}
		});
		super.onCreate(savedInstanceState);
	}

}
