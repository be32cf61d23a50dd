/*
 * Shows one exhibition entry: its title, an optional author, prize and description, and a
 * three-column grid of pictures. The entry arrives as a sticky MessageEvent whose text is a Museum
 * in JSON, delivered when the activity registers with EventBus in initView. The event's detailId
 * is kept and used to fetch "exhibitionHall/getDetail", and the response's detailData fills the
 * views. Tapping any picture opens ImageVpActivity for the whole entry, and the activity
 * unregisters from EventBus in onDestroy.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.recycler.CommonAdapter;
import com.app.recycler.MultiItemTypeAdapter;
import com.app.recycler.base.ViewHolder;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.ui.model.ExhibitionDetail;
import com.melnotra.feiyi.ui.model.ImageModel;
import com.melnotra.feiyi.ui.model.Museum;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.utils.network.AppHttpKey;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_exhibition_img_detail)
public class ExhibitionDetailActivity extends BaseActivity {

	@ViewInject(R.id.back)
	TextView back;
	@ViewInject(R.id.act_title)
	TextView act_title;
	@ViewInject(R.id.act_author)
	TextView act_author;
	@ViewInject(R.id.act_prize)
	TextView act_prize;
	@ViewInject(R.id.acr_author_detail)
	TextView acr_author_detail;
	@ViewInject(R.id.act_recycler)
	RecyclerView act_recycler;
	/**
	 * Number of columns in the picture grid.
	 */
	int spanCount = 3;
	ExhibitionDetail model;
	/**
	 * Kept from the event so that picture clicks can pass it to ImageVpActivity.
	 */
	String detailId;

	@Override
	protected void initView(Bundle savedInstanceState) {
		// Registering delivers any sticky MessageEvent already posted, so Event runs during this
		// call when the launcher posted first.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setEvent() {

	}

	@Subscribe(sticky = true)
	public void Event(MessageEvent event) {
		// event.msg is parsed as a Museum, and only its detailId is used.
		Museum iItem = JsonUtil.requestJSONClazz(event.msg, Museum.class);
		detailId = iItem.detailId;
		getNetWork(iItem.detailId);
	}

	private void getNetWork(String id) {
		mapKeys.put(AppHttpKey.DETAIL_ID, id);
		mapKeys.put(AppHttpKey.APP_TYPE, "1");
		AppHtlmUtils.showLoadGet(this, "exhibitionHall/getDetail", mapKeys, true, "", new AppHtlmUtils.OnAppHttpListener() {
			@Override
			public void onAppHttpState(boolean isSucess, String result_json) {
				if (isSucess) {
					if (JsonUtil.isStatus(result_json)) {
						// If detailData is absent or fails to parse, model ends up null and
						// setDataDetails returns without touching the views.
						model = JsonUtil.jsonDefaluTranClazz(result_json, "detailData", ExhibitionDetail.class);
						setDataDetails();
					} else {
						showShort(JsonUtil.errorMsg(result_json));
					}
				} else {
					showShort(R.string.service_error);
				}
			}
		});
	}

	private void setDataDetails() {
		if (model == null)
			return;
		// The title also goes on the back label, so that label doubles as the screen's heading.
		back.setText(setAttributeText(model.title));
		act_title.setText(setAttributeText(model.title));

		// Author, prize and description each hide their view when empty, so no blank label with
		// only the template prefix is left on screen.
		if (isRequestStr(model.author)) {
			act_author.setVisibility(View.VISIBLE);
			setTextReplace(act_author, R.string.author_r, model.author);
		} else {
			act_author.setVisibility(View.GONE);
		}

		if (isRequestStr(model.prize)) {
			act_prize.setVisibility(View.VISIBLE);
			setTextReplace(act_prize, R.string.prize_r, model.prize);
		} else {
			act_prize.setVisibility(View.GONE);
		}

		// Html.fromHtml(...).toString() strips the markup to plain text. Every "\n\n" pair is then
		// removed, so "a\n\nb" becomes "ab".
		String content = Html.fromHtml(setAttributeText(model.content)).toString();

		if (isRequestStr(content)) {
			acr_author_detail.setVisibility(View.VISIBLE);
			setTextReplace(acr_author_detail, R.string.author_detail_r, content.replace("\n\n", ""));
		} else {
			acr_author_detail.setVisibility(View.GONE);
		}

		List<ImageModel> mList = model.pictureList;
		// With an empty or missing list no layout manager or adapter is set, so the grid shows
		// nothing.
		if (isRequestList(mList)) {
			GridLayoutManager layoutManager = new GridLayoutManager(QXApplication.getContext(), spanCount, GridLayoutManager.VERTICAL, false);
			act_recycler.setLayoutManager(layoutManager);
			CommonAdapter<ImageModel> commonAdapter = new CommonAdapter<ImageModel>(QXApplication.getContext(), R.layout.item_photo_detail_img, mList) {
				@Override
				protected void convert(ViewHolder holder, ImageModel item, int position) {
					holder.setImage(R.id.item_img, item.imgPath, true, false, 0);
				}
			};
			commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
					// The position is ignored: every picture opens the viewer with the same
					// detailId.
					ImageVpActivity.launcher(ExhibitionDetailActivity.this, detailId);
				}

				@Override
				public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
					return false;
				}
			});
			act_recycler.setAdapter(commonAdapter);
		}
	}

	@Event({R.id.back})
	private void viewOnClick(View v) {
		int ids = v.getId();
		switch (ids) {
			case R.id.back: {
				finish();
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters so the bus no longer holds this activity after it is destroyed.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}
}
