/*
 * Renders a list of shared cards, each showing its image, intro text and share-target icon, plus
 * the author header outside use type 1. An action button on each card animates a panel of delete,
 * share, save and edit buttons open and closed. getView inflates or reuses a row and binds click
 * listeners once per inflated row through bindListener. It then calls setConent to fill the
 * content and setData to store the current card in the button tags, so those listeners act on
 * whichever card the row now shows. Each card's close flag records the panel state so a recycled
 * row can restore it. Delete and edit call the server asynchronously, while save writes the image
 * on a worker thread and reports back through the shared Handler.
 */
package com.prirorio.face.adapter;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirorio.face.EditSceneActivity;
import com.prirorio.face.R;
import com.prirorio.face.common.Conf;
import com.prirorio.face.common.FHAPI;
import com.prirorio.face.common.FHUserManager;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.common.RTValues;
import com.prirorio.face.model.FHAllScenes;
import com.prirorio.face.model.FHCardsResult;
import com.prirorio.face.model.FHCardsResult.FHShareCard;
import com.prirorio.face.model.FHScene;
import com.prirorio.face.model.FeedBack;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.MyShareHelper;
import com.prirorio.face.utils.SDCardUtil;
import com.prirorio.face.utils.Util;
import com.prirorio.face.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.http.Header;

public class Adapter_CardList extends BaseAdapter {

    /**
     * Held weakly so the adapter does not keep the Context reachable; getView and every listener
     * return or skip their work once it has been cleared.
     */
    private WeakReference<Context> mContext;
    /**
     * Shared with the caller; the delete handler removes cards from it directly, and getCount and
     * getView read it on every call.
     */
    private FHCardsResult mCardsList;
    /**
     * Indexed by share type minus one, so share types 1 to 9 map to entries 0 to 8.
     */
    Drawable[] shareTargetIcons;
    /**
     * Use type 1 hides the author header and includes delete in the panel animation, and type 2
     * hides delete and binds no listener for it. Other types show the header but disable it.
     */
    private int mUseType=1;
    
    public Adapter_CardList(Context c,FHCardsResult list,int useType) {
        mContext=new WeakReference<Context>(c);
        mCardsList =list;
        mUseType=useType;
        Resources resource=c.getResources();
        shareTargetIcons=new Drawable[] {resource.getDrawable(R.drawable.share_logo_1),
                resource.getDrawable(R.drawable.share_logo_2),
                resource.getDrawable(R.drawable.share_logo_3),
                resource.getDrawable(R.drawable.share_logo_4),
                resource.getDrawable(R.drawable.share_logo_5),
                resource.getDrawable(R.drawable.share_logo_6),
                resource.getDrawable(R.drawable.share_logo_7),
                resource.getDrawable(R.drawable.share_logo_8),
                resource.getDrawable(R.drawable.share_logo_9),
        };
        // setCompoundDrawables draws with each drawable's current bounds, so the bounds are set
        // here to the intrinsic size once.
        for(Drawable d:shareTargetIcons)
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
    }

    @Override
    public int getCount() {
        // A null result or null card list throws, is swallowed here, and yields zero rows.
        int count=0;
        try
        {
            count=mCardsList.getCards().size();
        }catch (Exception e)
        {
            
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Returns no view once the Context has been collected.
        if(mContext.get()==null)
            return null;
        ViewHolder vh;
        if ( convertView == null ) {
            convertView = LayoutInflater.from(mContext.get()).inflate(R.layout.adapter_line_zuopin, null);
            vh = new ViewHolder();
            vh.bgImage=(ImageView) convertView.findViewById(R.id.background_image);
            vh.userinfo_header=convertView.findViewById(R.id.userinfo_header);
            vh.dateView=(TextView)vh.userinfo_header.findViewById(R.id.dynamic_item_datetime);
            vh.headView=(ImageView)vh.userinfo_header.findViewById(R.id.dynamic_item_head);
            vh.nameView=(TextView)vh.userinfo_header.findViewById(R.id.dynamic_item_name);

            vh.content_line_word=(TextView)convertView.findViewById(R.id.content_line_word);
            vh.shareToView=(TextView)convertView.findViewById(R.id.shareto_textView);
            vh.actionView=convertView.findViewById(R.id.card_action_imagebutton);
            vh.editView=convertView.findViewById(R.id.card_edit_imagebutton);
            vh.shareView=convertView.findViewById(R.id.card_share_imagebutton);
            vh.saveView=convertView.findViewById(R.id.card_save_imagebutton);
            vh.deleteView=convertView.findViewById(R.id.card_delete_imagebutton);
            vh.actionPanel=convertView.findViewById(R.id.card_action_panel);
           
            if(mUseType==2)
            {
                vh.deleteView.setVisibility(View.GONE);
            }
            if(mUseType==1)
            {
                vh.userinfo_header.setVisibility(View.GONE);
            }
            else
            {
                vh.userinfo_header.setEnabled(false);
            }
            // The image fills the screen width minus 40dp and keeps the Conf height-to-width
            // ratio. For example, a 720px screen at density 2 gives 720 - 80 = 640px wide, and a
            // ratio of 1.5 makes it 960px tall.
            RelativeLayout.LayoutParams bgImageLp=(android.widget.RelativeLayout.LayoutParams) vh.bgImage.getLayoutParams();
            bgImageLp.width=GlobleData.screenWidth-Util.Dp2Px(mContext.get(), 40);
            
            float gScale=(float)Conf.height/(float)Conf.width;
            bgImageLp.height=(int) (bgImageLp.width*gScale);
            vh.bgImage.setLayoutParams(bgImageLp);
            // 将ViewHolder存储在View中（即将控件的引用添加到View中）
            convertView.setTag(vh);
            // Listeners are bound only for freshly inflated rows; they read the card from view
            // tags, which setData refreshes on every getView call.
            bindListener(vh);
		}
		else
		{
			vh = (ViewHolder) convertView.getTag();
		}
		FHShareCard card=mCardsList.getCards().get(position);
		// A recycled row may still carry scale 0 from a close animation, so an open panel resets
		// every button to full scale.
		if(card.isCloseFlag())
		{
			vh.actionPanel.setVisibility(View.GONE);
		}
		else
		{
            vh.actionPanel.setVisibility(View.VISIBLE);
            vh.deleteView.setScaleX(1);
            vh.deleteView.setScaleY(1);

            vh.shareView.setScaleX(1);
            vh.shareView.setScaleY(1);
            vh.saveView.setScaleX(1);
            vh.saveView.setScaleY(1);
            vh.editView.setScaleX(1);
            vh.editView.setScaleY(1);
		}
		setConent(vh,card);
		setData(vh,card);
        return convertView;

    }
    /**
     * Stores the card in each button whose listener reads it back. The save button is not tagged
     * because it only uses the row's displayed image.
     */
    private void setData(ViewHolder vh,FHShareCard card) {
        vh.deleteView.setTag(card);
        vh.shareView.setTag(card);
        vh.actionView.setTag(card);
        vh.editView.setTag(card);
    }
    /**
     * The author header fields are written only when the card carries a user.
     */
    private void setConent(ViewHolder vh, FHShareCard card) {

        if(!TextUtils.isEmpty(card.getIntro()))
        {
            vh.content_line_word.setText(card.getIntro());
        }
        else
        {
            // Placeholder text shown when the card has no intro.
            vh.content_line_word.setText("无分享文字");
        }
        ImageLoader.getInstance().displayImage(card.getImg(), vh.bgImage);
        int shareTo=card.getShareType();
        // Share types outside 1 to 9 leave the compound drawable as it was.
        if(shareTo-1>=0&&shareTo-1<=8)
        vh.shareToView.setCompoundDrawables(null, null, shareTargetIcons[shareTo-1], null);

        if(card.getUser()!=null)
        {
            if(card.getUser().getAvatar()!=null)
                ImageLoader.getInstance().displayImage(card.getUser().getAvatar(), vh.headView);
            vh.nameView.setText(card.getUser().getNick());
            // Only the first space-separated token of the create time is shown in the date view.
            String[] times=card.getCreateTime().split(" ");
            if(times!=null&&times.length>0)
                vh.dateView.setText(times[0]);
        }
    }

    public void showActionMenu()
    {
        
    }
    private static class ViewHolder{
        public View actionPanel;
        public View deleteView;
        public View shareView;
        public View editView;
        public View actionView;
        public View saveView;
        public ImageView bgImage;
        public TextView content_line_word;
        public TextView dateView;
        public TextView nameView;
        public ImageView headView;
        public TextView shareToView;
        public View userinfo_header;
    }
    
    
	/**
	 * Progress dialog created lazily by the first save and reused for later saves.
	 */
	AlertDialog alertDialog;
	/**
	 * Bound to the thread that constructs the adapter. The save worker posts its result through it
	 * so the toast and dialog calls run on that thread.
	 */
	Handler handler=new Handler();
	private void bindListener(final ViewHolder vh) {
		vh.actionView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Delete joins the animated set only in use type 1; other types animate share,
				// save and edit.
				ArrayList<View> views=new ArrayList<>();
				if(mUseType==1)
				views.add(vh.deleteView);
				views.add(vh.shareView);
				views.add(vh.saveView);
				views.add(vh.editView);
				// The toggle stays disabled until the animation's end or cancel callback
				// re-enables it, so a second tap cannot start an overlapping animation.
				v.setEnabled(false);
				final FHShareCard card=(FHShareCard) v.getTag();
				// Panel visibility decides the direction. The card's close flag is updated to
				// match, so getView restores the same state when the row is reused.
				if(vh.actionPanel.getVisibility()==View.GONE)
				{
					vh.actionPanel.setVisibility(View.VISIBLE);
					startAnimationOpen(views,v);
					card.setCloseFlag(false);
				}
				else
				{
					startAnimationClose(views,v,vh.actionPanel);
					card.setCloseFlag(true);
				}
			}
		});
		// Use type 2 hides the delete button, so no listener is bound for it.
		if(mUseType!=2)
		{
    		 vh.deleteView.setOnClickListener(new View.OnClickListener() {
    
    			@Override
    			public void onClick(View v) {
    
    				if(mContext.get()!=null)
    				{
        				final FHShareCard card=(FHShareCard) v.getTag();
        				AsyncHttpClient client=new AsyncHttpClient();
        				RequestParams params=new RequestParams();
        				// Sends the card id and the logged-in user's id; the card itself is kept
        				// so the success handler can remove that exact object.
        				params.put("cardId", card.getId()+"");
        				params.put("userId",RTValues.gLoginUser.getId());
        				client.post("http://api.example/index.php/removeCardShare", params, new BaseJsonHttpResponseHandler<FeedBack>() {
        
        					@Override
        					public void onFailure(int statusCode, Header[] headers,
        							Throwable throwable, String rawJsonData, FeedBack errorResponse) {
        						Toast.makeText(mContext.get(),"删除失败"+throwable.getMessage(), 1).show();
        					}
        
        					@Override
        					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
        							FeedBack response) {
        						// Success requires status 1 and the message "success". Anything
        						// else, including a null parse result, is reported as failure with
        						// the server message if there is one.
        						if(response!=null&&response.getStatus()==1&&response.getMsg().equals("success"))
        						{
        							Toast.makeText(mContext.get(),"删除成功", 1).show();
        							// Removing the card from the shared list and notifying makes
        							// getCount and getView drop the row.
        							mCardsList.getCards().remove(card);
        							notifyDataSetChanged();
        						}
        						else
        						{
        							Toast.makeText(mContext.get(),"删除失败"+(response==null?"":response.getMsg()), 1).show();
        						}
        					}
        
        					@Override
        					protected FeedBack parseResponse(String rawJsonData,
        							boolean isFailure) throws Throwable {
        						// Turns the raw body into a FeedBack for both the success and
        						// failure callbacks.
        						return JSonHelper.DeserializeJsonToObject(FeedBack.class, rawJsonData);
        					}
                            
        				});
    				}
    			}
    		});
		}

		vh.shareView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                FHShareCard card=(FHShareCard) v.getTag();
                if(mContext.get()!=null)
                {
                    // Shares a bitmap drawn from the row's displayed image, together with the
                    // card's back id and intro.
                    Bitmap result=Util.convertViewToBitmap(vh.bgImage);
                    MyShareHelper.getInstance(mContext.get()).showPanel(result,null ,card.getBackId(),card.getIntro(),false);
                }
            }
        });
		vh.saveView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick( final View v) {
				if(mContext.get()!=null)
				{
					// The button stays disabled until the worker's result is posted back, on both
					// success and failure.
					v.setEnabled(false);
					if(alertDialog==null)
						alertDialog=Utils.createProcessingDialog(mContext.get());
					alertDialog.show();
					// The bitmap is captured before the worker starts, so the view is drawn on the
					// calling thread and only the file write runs in the background.
					final Bitmap result=Util.convertViewToBitmap(vh.bgImage);
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Runs off the UI thread; the boolean result chooses which toast is
							// shown after the post.
							final boolean ok=SDCardUtil.SaveBmToFile(result, mContext.get());
							handler.post(new Runnable() {
								@Override
								public void run() {
									if(ok)
									{
										v.setEnabled(true);
										if(mContext.get()!=null)
											Toast.makeText(mContext.get(), "成功保存到图库！", Toast.LENGTH_LONG).show();
										dismissDialog();
									}
									else
									{
										v.setEnabled(true);
										if(mContext.get()!=null)
											Toast.makeText(mContext.get(), "保存到图库失败", Toast.LENGTH_LONG).show();
										dismissDialog();
									}
								}
							});
						}
					}).start();
				}
			}
		});
		vh.editView.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				if(mContext.get()!=null)
				{
					Utils.createProcessingDialog(mContext.get());
					FHShareCard card=(FHShareCard) v.getTag();
					// Requests the first page of ten scenes for the card's back id, at the
					// configured image size, on behalf of the logged-in user.
					int backId=card.getBackId();
					RequestParams params=new RequestParams();
					params.put("pageNo", "1");
					params.put("pageSize", "10");
					params.put("size", String.valueOf(Conf.ImageSize));
					params.put("userid", RTValues.gLoginUser.getId());
					params.put("backId", backId);
					AsyncHttpClient client=new AsyncHttpClient();
					client.get(FHAPI.GetComicList_API, params, new BaseJsonHttpResponseHandler<FHAllScenes>() {
						
						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable,
								String rawJsonData, FHAllScenes errorResponse) {
							Toast.makeText(mContext.get(), "获取场景数据失败", Toast.LENGTH_SHORT).show();
						}
                        
						@Override
						public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
								FHAllScenes result) {
							// Only the first returned scene is used. It and a random role from the
							// user manager are stored in RTValues, and then EditSceneActivity is
							// started.
							if(result!=null&&result.getBacks().size()>0)
							{
                                RTValues.curEditScene= result.getBacks().get(0);
                                RTValues.curEditRole=FHUserManager.getSharedManager().getRandomRole();
                                Intent intent=new Intent(mContext.get(), EditSceneActivity.class);
                                mContext.get().startActivity(intent);
							}
							else
							{
								Toast.makeText(mContext.get(), "获取场景数据失败", Toast.LENGTH_SHORT).show();
							}
						}
						
						@Override
						protected FHAllScenes parseResponse(String rawJsonData, boolean isFailure)
								throws Throwable {
							// A parse exception is printed and yields null, which onSuccess treats
							// as failure.
							FHAllScenes result = null;
							try {
								result = JSonHelper.DeserializeJsonToObject(
										FHAllScenes.class, rawJsonData);
							} catch (Exception e) {
								e.printStackTrace();
							}
							return result;
						}
					});
				}
			}
		});
	}

	/**
	 * 操作菜单关闭动画
	 * @param views
	 * @param btn
	 */
	private void  startAnimationClose(final ArrayList<View> views,final View btn,final View parent)
	{
		// Shrinks the buttons from full size to zero over 200ms, then hides the panel and
		// re-enables the toggle. Cancel does the same, so the panel does not stay half-closed.
		ValueAnimator va=ValueAnimator.ofFloat(1, 0);
		va.setDuration(200);
		va.addUpdateListener(new AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float f=(Float) animation.getAnimatedValue();
				for(View v:views)
				{
					v.setScaleX(f);
					v.setScaleY(f);
				}
			}
		});
		va.addListener(new AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				btn.setEnabled(true);
				parent.setVisibility(View.GONE);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				btn.setEnabled(true);
				parent.setVisibility(View.GONE);
			}
		});
		va.start();
	}
	/**
	 * 操作菜单打开动画
	 * @param views
	 * @param btn
	 */
	private void  startAnimationOpen(final ArrayList<View> views,final View btn)
	{
		// The first stage overshoots from zero to 1.2 times size. On its end it hands off to
		// startAnimationOpenPart2, so the toggle is re-enabled only after both 200ms stages (400ms
		// in total), unless this stage is cancelled.
		ValueAnimator va=ValueAnimator.ofFloat(0, 1+0.2f);
		va.setDuration(200);
		va.addUpdateListener(new AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float f=(Float) animation.getAnimatedValue();
				for(View v:views)
				{
					v.setScaleX(f);
					v.setScaleY(f);
				}
			}
		});
		va.addListener(new AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				startAnimationOpenPart2(views,btn);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
				btn.setEnabled(true);
			}
		});
		va.start();
	}
	/**
	 * 操作菜单打开动画第二部分
	 * @param views
	 * @param btn
	 */
	private void  startAnimationOpenPart2(final ArrayList<View> views,final View btn)
	{
		// Settles from 1.2 back to 1 and re-enables the toggle on end or on cancel.
		ValueAnimator va=ValueAnimator.ofFloat(1+0.2f, 1);
		va.setDuration(200);
		va.addUpdateListener(new AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float f=(Float) animation.getAnimatedValue();
				for(View v:views)
				{
					v.setScaleX(f);
					v.setScaleY(f);
				}
			}
		});
		va.addListener(new AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				btn.setEnabled(true);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				btn.setEnabled(true);
			}
		});
		va.start();
	}

	/**
	 * Skips a dialog that was never created or is no longer showing.
	 */
	private void dismissDialog() {
		if(alertDialog!=null&&alertDialog.isShowing())
			alertDialog.dismiss();
	}

}
