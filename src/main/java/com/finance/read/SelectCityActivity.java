/*
 * Second step of a region picker: it lists the cities of one province and returns the chosen one
 * to the caller. The province's position and name arrive as intent extras. The position picks a
 * string-array resource through getResourceIdByPosition. A tap on a row sends the province and
 * that city back with RESULT_OK and closes the screen.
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

public class SelectCityActivity extends BaseActivity {

    /**
     * Result extra keys. SelectProvinceActivity also uses them when it answers without opening
     * this screen.
     */
    public static final String LOCATION_PROVINCE = "location_PROVINCE";
    public static final String LOCATION_CITY = "location_CITY";
    @InjectView(R.id.header_text)
    protected TextView mHeadText;
    @InjectView(R.id.listview)
    protected ListView mListview;
    /**
     * Province index taken from ITEM, or 0 if that extra is missing. It selects the city array, so
     * it must follow the order of the province array.
     */
    int mPostion;
    SelectLocationAdapter mAdapter;
    String[] mLocationLevel2;

    /**
     * Intent extra keys the caller fills in: ITEM with the province index and PROVICE with its
     * display name.
     */
    public static final String ITEM = "item";
    public static final String PROVICE = "province";
    String mProvince;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location_layout);
        mPostion = getIntent().getIntExtra(ITEM, 0);
        mProvince = getIntent().getStringExtra(PROVICE);
        // Injection needs the content view to be set first, so it runs after setContentView and
        // before mHeadText is used.
        ButterKnife.inject(this);
        mHeadText.setText(mProvince);
        int resourceId = getResourceIdByPosition(mPostion);
        // These are the rows the adapter shows, so a tapped row's position indexes straight into
        // this array.
        mLocationLevel2 = getResources().getStringArray(resourceId);
        mAdapter = new SelectLocationAdapter(getApplicationContext(),mLocationLevel2,false);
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
        Intent intent = new Intent();
        intent.putExtra(LOCATION_PROVINCE,mProvince);
        intent.putExtra(LOCATION_CITY,mLocationLevel2[position]);
        setResult(RESULT_OK,intent);
        finish();
    }


    /**
     * Maps a province index to its city array. Values 1 to 31 select location_level_2_1 to
     * location_level_2_31, while 0 and any other value, such as -1 or 40, fall back to
     * location_level_2_0. For example, position 5 returns R.array.location_level_2_5.
     */
    public int getResourceIdByPosition(int position){
        int location_level_2 = R.array.location_level_2_0;
        switch (position){
            case 1:
                location_level_2 =R.array.location_level_2_1;
                break;
            case 2:
                location_level_2 =R.array.location_level_2_2;
                break;
            case 3:
                location_level_2 =R.array.location_level_2_3;
                break;
            case 4:
                location_level_2 =R.array.location_level_2_4;
                break;
            case 5:
                location_level_2 =R.array.location_level_2_5;
                break;
            case 6:
                location_level_2 =R.array.location_level_2_6;
                break;
            case 7:
                location_level_2 =R.array.location_level_2_7;
                break;
            case 8:
                location_level_2 =R.array.location_level_2_8;
                break;
            case 9:
                location_level_2 =R.array.location_level_2_9;
                break;
            case 10:
                location_level_2 =R.array.location_level_2_10;
                break;
            case 11:
                location_level_2 =R.array.location_level_2_11;
                break;
            case 12:
                location_level_2 =R.array.location_level_2_12;
                break;
            case 13:
                location_level_2 =R.array.location_level_2_13;
                break;
            case 14:
                location_level_2 =R.array.location_level_2_14;
                break;
            case 15:
                location_level_2 =R.array.location_level_2_15;
                break;
            case 16:
                location_level_2 =R.array.location_level_2_16;
                break;
            case 17:
                location_level_2 =R.array.location_level_2_17;
                break;
            case 18:
                location_level_2 =R.array.location_level_2_18;
                break;
            case 19:
                location_level_2 =R.array.location_level_2_19;
                break;
            case 20:
                location_level_2 =R.array.location_level_2_20;
                break;
            case 21:
                location_level_2 =R.array.location_level_2_21;
                break;
            case 22:
                location_level_2 =R.array.location_level_2_22;
                break;
            case 23:
                location_level_2 =R.array.location_level_2_23;
                break;
            case 24:
                location_level_2 =R.array.location_level_2_24;
                break;
            case 25:
                location_level_2 =R.array.location_level_2_25;
                break;
            case 26:
                location_level_2 =R.array.location_level_2_26;
                break;
            case 27:
                location_level_2 =R.array.location_level_2_27;
                break;
            case 28:
                location_level_2 =R.array.location_level_2_28;
                break;
            case 29:
                location_level_2 =R.array.location_level_2_29;
                break;
            case 30:
                location_level_2 =R.array.location_level_2_30;
                break;
            case 31:
                location_level_2 =R.array.location_level_2_31;
                break;
        }
        return  location_level_2;
    }
}
