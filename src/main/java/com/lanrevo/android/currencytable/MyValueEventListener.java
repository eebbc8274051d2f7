package com.lanrevo.android.currencytable;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.lanrevo.android.currencytable.source.Source;

/**
 * Listens on the "<key>-content" node of a source. The app configures no database
 * (Helps.DATABASE stays null) and every source reads its rates directly, so the node's content
 * is not used.
 */
public class MyValueEventListener implements ValueEventListener {
	private final Source source;

	public MyValueEventListener(Source source) {
		this.source = source;
	}

	@Override
	public void onDataChange(DataSnapshot snapshot) {
	}

	@Override
	public void onCancelled(DatabaseError error) {
	}
}
