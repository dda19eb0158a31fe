/*
 * Shows the user's coin balance and a list of coin offers, and runs a recharge when an offer is
 * tapped. Loading sends the balance and offer requests one after the other without waiting between
 * them. A tapped offer goes to recharge, which creates an order, hands its order info to the
 * payment SDK and passes the order code to checkOrder; that asks the server for the order's state
 * and then reads the balance again. One loading dialog, created on the first recharge, covers the
 * whole chain and is dismissed at whichever step ends it.
 */
package com.prirorio.face;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.RequestParams;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.ResultRequest;
import com.prirorio.face.model.CoinOffer;
import com.prirorio.face.model.GetUserBalanceResult;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.ImmersedStatusbarUtils;
import com.prirorio.face.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 锋绘商店: the coin balance and the recharge offers, opened wherever coins run short (with "type"
 * or "select_page" 1, both of which name this recharge page). A recharge creates an order on the
 * server, pays it through the payment SDK and then asks the server for the order's state; the
 * balance is read again afterwards, so it changes only when the server has the order paid.
 */
public class NewShopActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private TextView balance;
    private ListView offerList;
    /**
     * The adapter's backing list. It is cleared and refilled in place, so the adapter keeps seeing
     * the same list object.
     */
    private final ArrayList<CoinOffer.Coin> offers = new ArrayList<>();
    private ArrayAdapter<CoinOffer.Coin> offerAdapter;
    /**
     * Created on the first recharge and reused for later ones.
     */
    private DialogUtil.MyAlertDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_shop_activity);
        findViews();
        bindListener();
        initData();
    }

    @Override
    public void findViews() {
        ImmersedStatusbarUtils.initAfterSetContentView(this, findViewById(R.id.view_top));
        back = (ImageView) findViewById(R.id.titile_back);
        ((TextView) findViewById(R.id.title_text)).setText("锋绘商店");
        balance = (TextView) findViewById(R.id.shop_balance);
        offerList = (ListView) findViewById(R.id.shop_coin_list);
        offerAdapter = new ArrayAdapter<CoinOffer.Coin>(this, R.layout.item_coin_offer, R.id.coin_offer_text, offers) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // ArrayAdapter inflates or recycles the row, and both text fields are then
                // overwritten. An offer of 60 coins at price 6 reads "60 锋绘币" and "¥6".
                View view = super.getView(position, convertView, parent);
                CoinOffer.Coin coin = getItem(position);
                ((TextView) view.findViewById(R.id.coin_offer_text)).setText(coin.getCoin() + " 锋绘币");
                ((TextView) view.findViewById(R.id.coin_offer_price)).setText("¥" + coin.getPrice());
                return view;
            }
        };
        offerList.setAdapter(offerAdapter);
    }

    @Override
    public void bindListener() {
        back.setOnClickListener(this);
        offerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                recharge(offers.get(position));
            }
        });
    }

    @Override
    public void initData() {
        queryBalance();
        ResultRequest.send(this, API.API_getCoins, null, CoinOffer.class, new HttpRequesInterface() {
            @Override
            public void onSuccess(Object obj) {
                CoinOffer result = (CoinOffer) obj;
                // A missing answer or a missing list leaves the previous offers in place.
                if (result != null && result.getCoins() != null) {
                    offers.clear();
                    offers.addAll(result.getCoins());
                    offerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail() {
                ToastUtil.showMessage("加载失败");
            }
        });
    }

    private void queryBalance() {
        ResultRequest.send(this, API.API_getUserBalance + "&userId=" + GlobleData.G_User.getId(), null,
                GetUserBalanceResult.class, new HttpRequesInterface() {
                    @Override
                    public void onSuccess(Object obj) {
                        GetUserBalanceResult result = (GetUserBalanceResult) obj;
                        if (result != null && result.getUserBalance() != null) {
                            // The balance arrives as text. It is shown as it is and also parsed to
                            // an int and stored on the global user.
                            String coins = result.getUserBalance().getFhCoin();
                            balance.setText(coins);
                            GlobleData.G_User.setFhIcon(Integer.parseInt(coins));
                        }
                    }

                    // A failed balance read leaves the old figure on screen and shows no message.
                    @Override
                    public void onFail() {
                    }
                });
    }

    private void recharge(CoinOffer.Coin coin) {
        if (loadingDialog == null) {
            loadingDialog = DialogUtil.createDialog(this);
        }
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("userId", GlobleData.G_User.getId());
        params.put("coinId", coin.getId());
        ResultRequest.send(this, API.wallet_createFhCoinOrder, params, CoinOffer.class, new HttpRequesInterface() {
            @Override
            public void onSuccess(Object obj) {
                CoinOffer result = (CoinOffer) obj;
                // The order is usable only with status 1 and an order object. Otherwise the dialog
                // is closed here, because checkOrder will not run.
                if (result == null || result.getStatus() != 1 || result.getOrder() == null) {
                    loadingDialog.dismiss();
                    ToastUtil.showMessage("下单失败");
                    return;
                }
                // The SDK's result string is reduced to one flag: whether it contains the success
                // marker. The order code goes on separately, so the server can be asked about the
                // order directly.
                String payResult = new PayTask(NewShopActivity.this).pay(result.getOrder().getOrderInfo(), true);
                checkOrder(result.getOrder().getOrderCode(), payResult.contains("resultStatus={9000}"));
            }

            @Override
            public void onFail() {
                loadingDialog.dismiss();
                ToastUtil.showMessage("下单失败");
            }
        });
    }

    /**
     * The server decides whether the order is paid; the SDK's answer only picks the message.
     */
    private void checkOrder(String orderCode, final boolean sdkPaid) {
        ResultRequest.send(this, API.API_GET_ORDER_STATUS + orderCode, null, com.prirorio.face.model.FenghuiResultBase.class,
                new HttpRequesInterface() {
                    @Override
                    public void onSuccess(Object obj) {
                        loadingDialog.dismiss();
                        com.prirorio.face.model.FenghuiResultBase result = (com.prirorio.face.model.FenghuiResultBase) obj;
                        // Success needs both sides, the SDK's marker and the server's status 1. A
                        // server status of 1 without the SDK marker still shows the not-finished
                        // message.
                        if (sdkPaid && result != null && result.getStatus() == 1) {
                            ToastUtil.showMessage("充值成功");
                        } else {
                            ToastUtil.showMessage("支付未完成");
                        }
                        // The balance is read again whatever the outcome, so the figure shown
                        // follows the server.
                        queryBalance();
                    }

                    @Override
                    public void onFail() {
                        loadingDialog.dismiss();
                        // When the status request itself fails, the balance is not read again.
                        ToastUtil.showMessage("支付未完成");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.titile_back) {
            finish();
        }
    }
}
