/*
 * Fills a ListView with the label of each Utils.CATALOG entry in catalog order. A tap buys the
 * entry at the same index through BillingService and writes a paid or unpaid message, naming the
 * entry, into the answer text view.
 */
package com.belsavik.library;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.BillingService;
import com.belsavik.library.util.Utils;
import com.belsavik.library.util.auxiliary.CatalogEntry;

/**
 * The donate screen: lists Utils.CATALOG by label; a tap asks the billing service to buy that
 * entry and shows its answer.
 */
public class Dungeons extends BaseActivity implements AdapterView.OnItemClickListener {

	private TextView answerText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.donate_title);
		// labels is built parallel to CATALOG, so the list position given to onItemClick indexes
		// CATALOG directly.
		String[] labels = new String[Utils.CATALOG.length];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = getString(Utils.CATALOG[i].nameId);
		}
		ListView list = (ListView) findViewById(R.id.dungeonsCatalogList);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
		list.setOnItemClickListener(this);
		answerText = (TextView) findViewById(R.id.dungeonsAnswerText);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.dungeons;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CatalogEntry entry = Utils.CATALOG[position];
		// The call returns its answer directly and the text is set at once; any answer other than
		// PAID shows donate_unpaid.
		BillingService.Answer answer = BillingService.purchase(entry.sku);
		answerText.setText(getString(answer == BillingService.Answer.PAID
				? R.string.donate_paid : R.string.donate_unpaid, getString(entry.nameId)));
	}
}
