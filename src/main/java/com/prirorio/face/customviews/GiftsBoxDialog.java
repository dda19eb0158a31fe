/*
 * Shows a dialog anchored to the bottom at full width, listing gifts in a grid along with the
 * user's coin balance. The constructor builds the views and calls load, which sends two
 * JsonRequest.get calls. The first fills gifts and the adapter together; the second reads the
 * balance into coins and coinsText. A grid tap maps its position back into gifts and passes the
 * gift to pick, which compares its price with coins. The recharge link dismisses the dialog and
 * calls GotoShop directly.
 */
package com.prirorio.face.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.prirorio.face.R;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.JsonRequest;
import com.prirorio.face.model.FenghuiGifts;
import com.prirorio.face.model.GetUserBalanceResult;

import java.util.ArrayList;

/**
 * The gift box under a work: the gifts with their prices and the user's coins. Picking a gift the
 * coins cover gives it (giveGifts); one they do not cover, or the recharge link, leads to the shop
 * (GotoShop).
 */
public class GiftsBoxDialog extends Dialog {

    public interface GiftsBoxDialogListener {
        void giveGifts(int giftId);

        void GotoShop();
    }

    private final Activity activity;
    private GiftsBoxDialogListener listener;
    /**
     * Kept in the same order as the adapter's labels, so a grid position indexes both.
     */
    private final ArrayList<FenghuiGifts.Gift> gifts = new ArrayList<FenghuiGifts.Gift>();
    private final ArrayAdapter<String> adapter;
    private final TextView coinsText;
    /**
     * Stays 0 until the balance request succeeds. Before then, any gift priced above 0 leads to
     * the shop.
     */
    private int coins;

    public GiftsBoxDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gifts_box);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        coinsText = (TextView) findViewById(R.id.gifts_coins);
        GridView grid = (GridView) findViewById(R.id.gifts_grid);
        // Holds only display labels: each cell is inflated from item_gift, with the label in
        // gift_name.
        adapter = new ArrayAdapter<String>(activity, R.layout.item_gift, R.id.gift_name);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is valid because load fills gifts and the adapter in the same
                // order.
                pick(gifts.get(position));
            }
        });
        findViewById(R.id.gifts_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.GotoShop();
                }
            }
        });
        load();
    }

    public void setGiftsBoxDialogListener(GiftsBoxDialogListener listener) {
        this.listener = listener;
    }

    private void pick(FenghuiGifts.Gift gift) {
        // With no listener a tap does nothing, and the dialog stays open.
        if (listener == null) {
            return;
        }
        dismiss();
        // Example: with 30 coins, a 50-coin gift goes to the shop, while a 30-coin gift is given.
        if (gift.getPrice() > coins) {
            listener.GotoShop();
        } else {
            listener.giveGifts(gift.getId());
        }
    }

    private void load() {
        JsonRequest.get(activity, API.API_getGifts, FenghuiGifts.class, new HttpRequesInterface() {
            @Override
            public void onSuccess(Object obj) {
                FenghuiGifts result = (FenghuiGifts) obj;
                // A null result or list leaves the current grid unchanged.
                if (result == null || result.getGifts() == null) {
                    return;
                }
                // Both lists are cleared and refilled together so their positions stay aligned.
                gifts.clear();
                gifts.addAll(result.getGifts());
                adapter.clear();
                for (FenghuiGifts.Gift gift : gifts) {
                    // Each label is the name, a line break, then the price.
                    adapter.add(gift.getName() + "\n" + gift.getPrice() + "币");
                }
            }

            @Override
            public void onFail() {
            }
        });
        // With no user, the balance is never requested, coins stays 0 and coinsText keeps its
        // layout text.
        if (GlobleData.G_User == null) {
            return;
        }
        JsonRequest.get(activity, API.API_getUserBalance + "&userId=" + GlobleData.G_User.getId(), GetUserBalanceResult.class,
                new HttpRequesInterface() {
                    @Override
                    public void onSuccess(Object obj) {
                        GetUserBalanceResult result = (GetUserBalanceResult) obj;
                        if (result != null && result.getUserBalance() != null
                                && !TextUtils.isEmpty(result.getUserBalance().getFhCoin())) {
                            // The balance arrives as a string and is truncated to whole coins:
                            // "12.9" gives 12.
                            coins = (int) Double.parseDouble(result.getUserBalance().getFhCoin());
                        }
                        // Set even when no balance came back, showing the current value of coins.
                        coinsText.setText("我的币：" + coins);
                    }

                    @Override
                    public void onFail() {
                    }
                });
    }
}
