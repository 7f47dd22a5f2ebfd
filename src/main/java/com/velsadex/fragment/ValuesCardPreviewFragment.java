/*
 * Read-only summary of a ValuesEntity: the celebrity's avatar, name and reason, then the opinion
 * and style lists, one entry per line. It never edits the entity, so hasData always passes and
 * getData returns the same object that setData received.
 */
package com.velsadex.fragment;

import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.velsadex.R;
import com.velsadex.entity.TestBanksEntity;
import com.velsadex.entity.ValuesEntity;
import com.velsadex.utile.ImageDisplayUtile;

public class ValuesCardPreviewFragment extends ValuesCardBaseFragment {

	private ValuesEntity valuesEntity;
	private ImageView imageView_avatar;
	private TextView textView_celebrity, textView_opinion, textView_style;

	public ValuesCardPreviewFragment() {
		super();
	}

	public ValuesCardPreviewFragment(TestBanksEntity testBanksEntity) {
		super(testBanksEntity);
	}

	@Override
	public void initView() {
		setContentView(R.layout.fragment_values_card_preview);

		imageView_avatar = (ImageView) contentView
				.findViewById(R.id.imageview_resume_card_three_view_celebrity);
		textView_celebrity = (TextView) contentView
				.findViewById(R.id.textview_resume_card_three_view_celebrity);
		textView_opinion = (TextView) contentView
				.findViewById(R.id.textview_resume_card_three_view_opinion);
		textView_style = (TextView) contentView
				.findViewById(R.id.textview_resume_card_three_view_style);
	}

	@Override
	public void setData(ValuesEntity valuesEntity) {
		// Must be called after initView, because it writes into the views found there.
		this.valuesEntity = valuesEntity;
		ImageDisplayUtile.getInstance().displayAvatar(imageView_avatar,
				this.valuesEntity.getCelebrity().getImage_url());
		// Name and reason are joined with a newline, and a null reason shows as the text "null".
		String celebrity = this.valuesEntity.getCelebrity().getName() + "\n"
				+ this.valuesEntity.getCelebrity().getReason();
		textView_celebrity.setText(celebrity);
		String opinion = "";
		// Each entry gets a trailing newline, so opinions {"a","b"} give "a\nb\n". A null array
		// throws here, and the same holds for the style loop below.
		for (int i = 0; i < this.valuesEntity.getOpinion().length; i++) {
			opinion = opinion + this.valuesEntity.getOpinion()[i] + "\n";
		}
		textView_opinion.setText(opinion);
		String style = "";
		for (int i = 0; i < this.valuesEntity.getStyle().length; i++) {
			style = style + this.valuesEntity.getStyle()[i] + "\n";
		}
		textView_style.setText(style);
	}

	@Override
	public boolean hasData() {
		return true;
	}

	@Override
	public ValuesEntity getData() {
		return valuesEntity;
	}

	@Override
	public void onPause() {
		super.onPause();
		AVAnalytics.onFragmentEnd("ValuesCardPreviewFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		AVAnalytics.onFragmentStart("ValuesCardPreviewFragment");
	}
}
