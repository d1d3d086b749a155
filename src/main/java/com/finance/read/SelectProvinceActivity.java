/*
 * First step of the region picker: it lists provinces from a string array and either answers at
 * once or opens SelectCityActivity for the tapped province. Its result, whether built here or
 * passed back from the city screen, carries the province and city under SelectCityActivity's extra
 * keys.
 */
package com.finance.read;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.finance.read.ui.adapter.SelectLocationAdapter;

public class SelectProvinceActivity extends BaseActivity {
    @InjectView(R.id.header_text)
    protected TextView mHeadText;
    @InjectView(R.id.listview)
    protected ListView mListview;
    SelectLocationAdapter mAdapter;
    String[] mLocationLevel1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location_layout);
        ButterKnife.inject(this);
        mHeadText.setText("选择地区");
        // The row order here must line up with the location_level_2_<n> arrays that
        // SelectCityActivity picks by index.
        mLocationLevel1 = getResources().getStringArray(R.array.location_level_1);
        mAdapter = new SelectLocationAdapter(getApplicationContext(),mLocationLevel1,true);
        mListview.setAdapter(mAdapter);
    }

    @OnClick(R.id.header_back)
    public void Onclick(View view){
        switch (view.getId()){
            case R.id.header_back:
                finish();
                break;
        }
    }

    @OnItemClick(R.id.listview)
    public void OnItemClick(AdapterView<?> parent, View v, int position, long id){
        // Positions 0 to 3 return the entry as both province and city, and the last two entries
        // return a fixed city name. The checks run in this order, so with only four entries
        // position 3 takes the first branch even though it is also the last. Every other position
        // opens the city screen, which uses the same index to choose its city array.
        if (position == 0 ||position == 1 ||position == 2||position == 3){
            Intent intent = new Intent();
            intent.putExtra(SelectCityActivity.LOCATION_PROVINCE,mLocationLevel1[position]);
            intent.putExtra(SelectCityActivity.LOCATION_CITY,mLocationLevel1[position]);
            setResult(RESULT_OK,intent);
            finish();
        }else if (position == mLocationLevel1.length - 1){
            Intent intent = new Intent();
            intent.putExtra(SelectCityActivity.LOCATION_PROVINCE, mLocationLevel1[position]);
            intent.putExtra(SelectCityActivity.LOCATION_CITY, "澳门特别行政区");
            setResult(RESULT_OK, intent);
            finish();
        }else if (position==mLocationLevel1.length-2){
            Intent intent = new Intent();
            intent.putExtra(SelectCityActivity.LOCATION_PROVINCE,mLocationLevel1[position]);
            intent.putExtra(SelectCityActivity.LOCATION_CITY,"香港特别行政区");
            setResult(RESULT_OK,intent);
            finish();
        }else{
            Intent  intent = new Intent(this,SelectCityActivity.class);
            intent.putExtra(SelectCityActivity.ITEM,position);
            intent.putExtra(SelectCityActivity.PROVICE,mLocationLevel1[position]);
            // Request code 100 is what onActivityResult checks before passing on the city screen's
            // answer.
            startActivityForResult(intent, 100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Request code 100 matches the call above; a city picked there is passed straight up to
	    // this activity's caller. Leaving the city screen without one comes back to this list.
	    if (requestCode == 100 && resultCode == RESULT_OK){
	    	setResult(RESULT_OK,data);
	    	finish();
	    }
    }
}
