/*
 * Shows a paged, searchable list of wage bill records, filtered by the mode in mParam1 and the
 * user role kept in SPUtils. initData connects the parts. It builds the adapter over the shared
 * list ar and sets the column headers. It then registers handlers for row taps, pull-to-refresh
 * and load-more, search text changes, and taps on the search field's right-hand icon. Each handler
 * sets pageIndex and value and then calls query, which asks UserPrestener for one page. Results
 * come back through update, which appends or replaces rows in ar and refreshes the adapter. The
 * scroll listener keeps isAtTop and isAtBottom current, and these flags decide whether the pull
 * frame may start a refresh or a load-more.
 */
package com.dalmenix.jigongbao.fragments.wagesbillsfragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenix.jigongbao.R;
import com.dalmenix.jigongbao.activity.HeZhangDetailActivity;
import com.dalmenix.jigongbao.adpapter.WagesBillsListAdapter;
import com.dalmenix.jigongbao.app.MyApplication;
import com.dalmenix.jigongbao.base.BaseFragment;
import com.dalmenix.jigongbao.bean.JiYiBiBean;
import com.dalmenix.jigongbao.enums.DetailEnums;
import com.dalmenix.jigongbao.retrofit.base.ResultEntity;
import com.dalmenix.jigongbao.retrofit.presenter.UserPrestener;
import com.dalmenix.jigongbao.utils.Const;
import com.dalmenix.jigongbao.utils.SPUtils;
import com.dalmenix.jigongbao.widget.BasePtr;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements Observer and hands itself to UserPrestener, so query results arrive in update as a
 * ResultEntity.
 */
public class WagesBillsFragment extends BaseFragment implements Observer {
  TextView text_test ;
  ListView lv_wagesbills;
  PtrFrameLayout ptr_wages_list_framelayout;
  private static final String ARG_PARAM1 = "param1";
  private static final String ARG_PARAM2 = "param2";
  /**
   * query and initListHeader call equals on mParam1, so the arguments must supply it. In query,
   * "1" sends the search text as the second argument and any other value sends it as the first. In
   * initListHeader, only "0" shows the name column.
   */
  private String mParam1;
  private String mParam2;
  private OnFragmentInteractionListener mListener;

  TextView txt_header_jiyibi_list_shouru,txt_header_jiyibi_list_name, txt_header_jiyibi_list_status, txt_header_three;

  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   *
   * @param param1 Parameter 1.
   * @param param2 Parameter 2.
   * @return A new instance of fragment WagesBillsFragment.
   */
  public static WagesBillsFragment newInstance(String param1, String param2) {
    WagesBillsFragment fragment = new WagesBillsFragment();
    // Keeping the parameters in the arguments Bundle lets onCreate read them back after the
    // framework recreates the fragment.
    Bundle args = new Bundle();
    args.putString(ARG_PARAM1, param1);
    args.putString(ARG_PARAM2, param2);
    fragment.setArguments(args);
    return fragment;
  }

  public WagesBillsFragment() {
    // Required empty public constructor
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      mParam1 = getArguments().getString(ARG_PARAM1);
      mParam2 = getArguments().getString(ARG_PARAM2);
    }
  }


  private WagesBillsListAdapter adapter;
  private EditText ed_search;
  /**
   * The adapter holds this same list instance, so update changes it in place and only notifies.
   * Assigning a new list here would leave the adapter showing the old one.
   */
  private List<JiYiBiBean.JiYiBiEntity> ar;
  /**
   * One-based page number. Load-more increments it before querying, while refresh, search and
   * clearing the search reset it to 1. update treats 1 as "replace the list".
   */
  private int pageIndex = 1;
  private UserPrestener userPrestener;
  /**
   * Current search text. Null means no filter, and both refresh and load-more reuse it.
   */
  private String value;
  /**
   * Chooses the worker or overseer request by role and the argument slot for value by mParam1, and
   * always passes a null date. Example: mParam1 "1", worker role and value "abc" call
   * By_JgbRecord_queryWorker(null, "abc", mobile, null, pageIndex, pageSize, activity).
   */
  public void query(String value){
    String date = null;
    String role = SPUtils.getSp(Const.Companion.getROLE()).toString();
    if (mParam1.equals("1")) {
      if(role.equals(Const.Companion.getWORKER())){
        userPrestener.By_JgbRecord_queryWorker(null,value, MyApplication.Companion.getInstance().getLoginInfo().getMobile(), date, pageIndex, Const.Companion.getPageSize(), getActivity());
      }else{
        userPrestener.By_JgbRecord_queryOverseer(null,value, MyApplication.Companion.getInstance().getLoginInfo().getMobile(), date, pageIndex, Const.Companion.getPageSize(), getActivity());
      }

    }else{
      if(role.equals(Const.Companion.getWORKER())){
        userPrestener.By_JgbRecord_queryWorker(value,null, MyApplication.Companion.getInstance().getLoginInfo().getMobile(), date, pageIndex, Const.Companion.getPageSize(), getActivity());
      }else{
        userPrestener.By_JgbRecord_queryOverseer(value,null, MyApplication.Companion.getInstance().getLoginInfo().getMobile(), date, pageIndex, Const.Companion.getPageSize(), getActivity());
      }
    }
  }

  public void onButtonPressed(Uri uri) {
    if (mListener != null) {
      mListener.onFragmentInteraction(uri);
    }
  }

  /**
   * Role read once in initData and used only to choose the detail type on row taps. query reads
   * the role again itself.
   */
  String role = "";
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host activity must implement the listener, otherwise attaching fails at once with a
    // RuntimeException.
    if (context instanceof OnFragmentInteractionListener) {
      mListener = (OnFragmentInteractionListener) context;
    } else {
      throw new RuntimeException(context.toString()
              + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_wages_bills;
  }

  @Override
  protected void initData() {
    role = SPUtils.getSp(Const.Companion.getROLE()).toString();
    BasePtr.setPagedPtrStyle(ptr_wages_list_framelayout);
    // Must run before any query result arrives, because update calls ar.clear() and ar is created
    // here.
    initAdapter();
    initListHeader();
    lv_wagesbills.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(),HeZhangDetailActivity.class);
        intent.putExtra("title","明细");
        // position indexes ar directly, which holds because the list has no header views.
        intent.putExtra("model",(Serializable) ar.get(position));
        // Four item type keys each map to a detail type, using the foreman variant when role
        // equals FORCEMAN. A key that matches none leaves the "type" extra unset.
        if(ar.get(position).getItem_type_key().equals("00S002003"))
          intent.putExtra("type",role.equals(Const.Companion.getFORCEMAN())? DetailEnums.YIJIBI_FOREMAN_DIANGONG:DetailEnums.YIJIBI_WORKER_DIANGONG);

        if(ar.get(position).getItem_type_key().equals("00S002002"))
          intent.putExtra("type",role.equals(Const.Companion.getFORCEMAN())? DetailEnums.YIJIBI_FOREMAN_BAOGONG:DetailEnums.YIJIBI_WORKER_BAOGONG);

        if(ar.get(position).getItem_type_key().equals("00S002004"))
          intent.putExtra("type",role.equals(Const.Companion.getFORCEMAN())? DetailEnums.YIJIBI_FOREMAN_JIEZHI:DetailEnums.YIJIBI_WORKER_JIEZHI);

        if(ar.get(position).getItem_type_key().equals("00S002005"))
          intent.putExtra("type",role.equals(Const.Companion.getFORCEMAN())? DetailEnums.YIJIBI_FOREMAN_JIESUAN:DetailEnums.YIJIBI_WORKER_JIESUAN);

        startActivity(intent);
      }
    });


    ptr_wages_list_framelayout.setPtrHandler(new PtrDefaultHandler2() {
      @Override
      public void onLoadMoreBegin(PtrFrameLayout frame) {
        // Next page. Since pageIndex is now above 1, update appends the rows instead of replacing
        // them.
        pageIndex ++ ;
        query(value);
      }

      @Override
      public void onRefreshBegin(PtrFrameLayout frame) {
        pageIndex = 1;
        query(value);
      }

      @Override
      public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-to-refresh may start only when the scroll listener last found the list at its top,
        // and load-more only when it found it at its bottom.
        return isAtTop;
      }

      @Override
      public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
        return isAtBottom;
      }
    });

    // Created before the first query. The refresh and search handlers only fire on later user
    // gestures, so they never see it null.
    userPrestener = new UserPrestener(this);
    // Initial load of page 1 with no filter. value stays null.
    query(null);

    ed_search.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Clearing the field drops the filter and reloads page 1. Typing non-empty text does not
        // query; a search runs only on a tap on the right-hand icon.
        if(s.toString().equals("")){
          value = null;
          pageIndex = 1;
          query(value);
        }
      }
    });

    //点击搜索
    ed_search.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Compound drawables come in the order left, top, right, bottom, so index 2 is the
        // right-hand icon.
        Drawable drawableRight = ed_search.getCompoundDrawables()[2];
        if (drawableRight != null && event.getAction() == MotionEvent.ACTION_UP) {
          // The tap counts only inside the icon's area at the right edge. Example: width 600,
          // right padding 20 and icon width 48 mean x must exceed 532.
          if (event.getX() > ed_search.getWidth() - ed_search.getPaddingRight() - drawableRight.getIntrinsicWidth()) {
            value = ed_search.getText().toString();
            pageIndex = 1;
            query(value);
          }
        }
        // Returning false lets the EditText still handle the touch normally, for focus and cursor
        // placement.
        return false;
      }
    });

    /**
     * 滚动监听
     */
    lv_wagesbills.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The top counts when the list is empty or the first child sits flush with the top edge
        // (top == 0). A partly scrolled first row clears isAtTop.
        if(firstVisibleItem == 0){
          //判断是否到了最顶部
          View firstVisibleItemView = lv_wagesbills.getChildAt(0);
          if (firstVisibleItemView == null || firstVisibleItemView.getTop() == 0) {
            isAtTop = true;
            isAtBottom = false;
            Log.d("ListView", "##### 滚动到顶部 #####");
          }else{
            isAtTop = false;
          }
        }else if (firstVisibleItem + visibleItemCount == totalItemCount) {
          // The bottom counts only when the last child's bottom edge meets the list's height
          // exactly. Scroll positions between top and bottom leave both flags unchanged.
          View lastVisibleItemView = lv_wagesbills.getChildAt(lv_wagesbills.getChildCount() - 1);
          if (lastVisibleItemView != null && lastVisibleItemView.getBottom() == lv_wagesbills.getHeight()) {
            Log.d("ListView", "##### 滚动到底部 ######");
            isAtTop = false;
            isAtBottom = true;
          }else{
            isAtBottom = false;
          }
        }
      }
    });
  }

  private void initListHeader(){
    txt_header_jiyibi_list_name.setText("工头");
    // Mode "0" shows the name column and labels the columns time, category and wage. Every other
    // mode hides the name column and labels them project, time and wage.
    if(mParam1.equals("0")){
      txt_header_jiyibi_list_name.setVisibility(View.VISIBLE);
      txt_header_jiyibi_list_shouru.setText("时间");
      txt_header_three.setText("分类");
      txt_header_three.setVisibility(View.VISIBLE);
      txt_header_jiyibi_list_status.setText("工钱");
    }else{
      txt_header_jiyibi_list_name.setVisibility(View.GONE);
      txt_header_jiyibi_list_shouru.setText("项目");
      txt_header_three.setText("时间");
      txt_header_three.setVisibility(View.VISIBLE);
      txt_header_jiyibi_list_status.setText("工钱");

    }
  }

  /**
   * Starts as true so a pull-to-refresh works before any scroll event has been seen.
   */
  boolean isAtTop = true; // 是否滚动到顶部
  boolean isAtBottom = false; // 是否滚动到底部
  @Override
  public void onClick(View v) {
    switch (v.getId()){
    }
  }
  @Override
  public void update(Observable o, Object arg) {
    ResultEntity resultEntity = (ResultEntity) arg;
    // Ends the refresh or load-more animation before the result code is checked, so it stops on
    // failure too. A non-zero code leaves the list unchanged.
    ptr_wages_list_framelayout.refreshComplete();
    if(resultEntity.getCode() == 0){
      JiYiBiBean jiYiBiBean = (JiYiBiBean)resultEntity.getData();

      // On page 1 the old rows are dropped. For example, refreshing after two pages of 20 rows
      // leaves only the 20 new rows.
      if(pageIndex == 1){
        ar.clear();
      }
      ar.addAll(jiYiBiBean.getList());
      initAdapter();
    }
  }
  /**
   * The first call creates the list and adapter, passing mParam1 as the adapter type. Later calls
   * only notify the adapter that ar has changed.
   */
  private void initAdapter() {
    if (ar == null) {
      ar = new ArrayList<>();
      adapter = new WagesBillsListAdapter(getActivity(), ar, R.layout.hezhang_list_item);
      adapter.setType(mParam1);
      lv_wagesbills.setAdapter(adapter);
    } else {
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * This interface must be implemented by activities that contain this
   * fragment to allow an interaction in this fragment to be communicated
   * to the activity.
   */
  public interface OnFragmentInteractionListener {
    void onFragmentInteraction(Uri uri);
  }

}
