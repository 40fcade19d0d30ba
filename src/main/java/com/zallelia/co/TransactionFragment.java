/*
 * Shows the signed-in user's transactions in a list, using TransactionManager both to fetch the
 * data and as the RecyclerView adapter. onCreateView finds the views, sets up pull-to-refresh and
 * the adapter in that order, and then starts the first load. loadData is also the refresh handler.
 * Each load hides the list and the empty view and shows a spinner. Its callbacks then reveal
 * either the list or an empty-state message. A transaction passed through newInstance comes back
 * into clickedTransaction in onCreate.
 */
package com.zallelia.co;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

public class TransactionFragment extends Fragment {
    /**
     * newInstance writes the transaction under this bundle key and onCreate reads it back under
     * the same key, so both sides must keep using this one constant.
     */
    private static final String ARG_TRANSACTION = "transaction";
    private Transaction clickedTransaction;
    private RecyclerView recyclerView;
    private TransactionManager transactionManager;
    private ProgressBar progressBar;
    private LinearLayout emptyState;
    private TextView tvEmpty;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The transaction travels in the arguments bundle, which survives fragment recreation where
     * constructor fields would not; putSerializable requires Transaction to be Serializable.
     */
    public static TransactionFragment newInstance(Transaction transaction) {
        TransactionFragment fragment = new TransactionFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_TRANSACTION, transaction);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was created without newInstance, and
        // clickedTransaction then stays null.
        if (getArguments() != null) {
            clickedTransaction = (Transaction) getArguments().getSerializable(ARG_TRANSACTION);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transaction, container, false);
        // initViews must run first because setupSwipeRefresh, setupRecyclerView and loadData all
        // read the fields it fills from the inflated layout.
        initViews(view);
        setupSwipeRefresh();
        setupRecyclerView();
        loadData();
        return view;
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recent_transactions_recycler);
        progressBar = view.findViewById(R.id.progressBar);
        emptyState = view.findViewById(R.id.no_transactions_view);
        tvEmpty = view.findViewById(R.id.tvEmpty);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
    }

    private void setupSwipeRefresh() {
        // Skips the colour and listener setup when the layout has no view with that id.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(
                    android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light
            );

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A swipe reruns the same load as the first display, so both paths share one
                    // set of visibility rules.
                    loadData();
                }
            });
        }
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is created here rather than in the constructor because it needs a Context,
        // which the fragment only has once attached; its row-click callback is empty, so tapping a
        // row currently does nothing.
        transactionManager = new TransactionManager(getContext(), new TransactionManager.TransactionClickListener() {
            @Override
            public void onTransactionClick(Transaction transaction) {
            }
        });
        recyclerView.setAdapter(transactionManager);
    }

    private void loadData() {
        // When the load comes from a swipe, the swipe indicator already shows progress, so the
        // centred spinner stays hidden to avoid showing two indicators at once.
        if (!swipeRefreshLayout.isRefreshing()) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // Both result views are hidden while loading so no stale rows or old message stay visible;
        // the callbacks decide which one to show.
        recyclerView.setVisibility(View.GONE);
        emptyState.setVisibility(View.GONE);

        transactionManager.loadTransactions(new TransactionManager.DataLoadListener() {
            @Override
            public void onDataLoaded(List<Transaction> transactions) {
                // Both indicators are cleared on every outcome, success or failure, so neither
                // keeps spinning after the reply.
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                // An empty list counts as a successful load but still shows the empty view with a
                // fixed message rather than a blank list.
                if (transactions.isEmpty()) {
                    showEmptyState("No transactions found");
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onDataLoadFailed(String error) {
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                // The text from TransactionManager is shown as is, for example "User not logged
                // in", the server's own message or "Network error: ..." from Volley.
                showEmptyState(error);
            }
        });
    }

    private void showEmptyState(String message) {
        // The empty view and the list are kept mutually exclusive: showing one always hides the
        // other.
        emptyState.setVisibility(View.VISIBLE);
        tvEmpty.setText(message);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("TransactionFragment", "onResume: Fragment resumed");

        // The title is set on every resume, so it comes back after returning from another screen;
        // in any host other than WalletActivity the toolbar is left untouched.
        if (getActivity() instanceof WalletActivity) {
            ((WalletActivity) getActivity()).setToolbarTitle("All Transactions");
        }


    }
}
