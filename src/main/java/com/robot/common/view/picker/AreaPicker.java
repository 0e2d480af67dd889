/*
 * Wraps a wheel picker for choosing a province, city and district from the shared area list.
 * loadData flattens that list into parallel structures indexed by position: provinces, cities per
 * province, and districts per city per province. The area level decides how many of these are
 * filled, and excludeDefaults drops the nationwide and unlimited entries. show builds the picker
 * once, preselects entries whose names were set beforehand, and reports the chosen names through
 * the selection listener. Because the area list is fetched asynchronously, the data may only be
 * present on a later show call.
 */
package com.robot.common.view.picker;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.orhanobut.logger.Logger;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.contrarywind.view.WheelView;
import com.robot.common.R;
import com.robot.common.entity.Area;
import com.robot.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AreaPicker {
    public final static String UNLIMITED = "不限";
    public final static String NATION_ALL = "全国";

    private Context context;
    private OptionsPickerView<Area> picker;

    private String title;
    private String provinceName;
    private String cityName;
    private String districtName;
    /**
     * Default wheel positions, which stay 0 unless locateSelection finds a matching name.
     */
    private int provinceIndex, cityIndex, districtIndex;

    private OnDismissListener dismissListener;
    private OnAreaSelectedListener<String> selectedListener;

    /**
     * Decides how many lists loadData fills, and so how many wheels the picker shows.
     */
    private AreaLevel level = AreaLevel.ALL;
    /**
     * When true, the area named NATION_ALL and every city named UNLIMITED are left out of the
     * lists.
     */
    private boolean excludeDefaults;
    /**
     * cities.get(i) holds the cities of provinces.get(i), and districts.get(i).get(j) holds the
     * districts of that province's city j; these lists are only appended to and never cleared.
     */
    private List<Area> provinces = new ArrayList<>();
    private List<List<Area>> cities = new ArrayList<>();
    private List<List<List<Area>>> districts = new ArrayList<>();

    public AreaPicker(Context context) {
        this(context, AreaLevel.ALL);
    }

    /**
     * Sets the title from the level and loads data right away; the lists may still be empty here
     * if the area cache has no data yet.
     */
    public AreaPicker(Context context, AreaLevel level, boolean excludeDefaults) {
        this.context = context;
        this.level = level;
        this.excludeDefaults = excludeDefaults;
        switch (level) {
            case PROVINCE:
                title = "选择省份";
                break;
            case PROVINCE_CITY:
                title = "选择省份城市";
                break;
            default:
                title = "选择省市区";
                break;
        }
        loadData();
    }

    public AreaPicker(Context context, AreaLevel level) {
        this(context, level, false);
    }

    private void loadData() {

        // The three early returns skip reloading once the lists this level needs are filled, and
        // they also skip locateSelection. In every other case loadData fetches again and appends.
        if (level == AreaLevel.PROVINCE && provinces != null && provinces.size() > 0) {
            return;
        }

        if (level == AreaLevel.PROVINCE_CITY
                && provinces != null && provinces.size() > 0
                && cities.size() > 0) {
            return;
        }

        if (level == AreaLevel.ALL
                && provinces != null && provinces.size() > 0
                && cities.size() > 0
                && districts.size() > 0) {
            return;
        }
        // cities and districts get one group per province (an empty one when it has no children),
        // appended in province order. The selection callback reads them by the same positions.
        List<Area> areas = AreaCache.getInstance().getAreas();
        if (areas != null) {
            for (Area province : areas) {
                if (province != null) {
                    // The nationwide entry is skipped before anything is added, so it has no city
                    // or district group and later positions stay aligned.
                    if (NATION_ALL.equals(province.name) && excludeDefaults) {
                        continue;
                    }
                    provinces.add(province);
                    // PROVINCE level keeps only provinces, so cities and districts stay empty.
                    if (level == AreaLevel.PROVINCE) {
                        continue;
                    }
                    if (province.children != null) {
                        List<List<Area>> districtGroup = new ArrayList<>();//所有市的区县
                        if (excludeDefaults) {//排除不限地点
                            // Cities named UNLIMITED are skipped together with their districts, so
                            // district group j still matches realCities entry j.
                            List<Area> realCities = new ArrayList<>();
                            for (Area city : province.children) {
                                //判断是否继续
                                if (UNLIMITED.equals(city.name)) {//排除不限地点
                                    continue;
                                }

                                realCities.add(city);//有一些没有children
                                List<Area> districtsOfCity = city.children;//区县
                                if (districtsOfCity != null) {
                                    districtGroup.add(districtsOfCity);
                                } else {
                                    districtGroup.add(new ArrayList<>());
                                }
                            }
                            cities.add(realCities);
                            if (level == AreaLevel.ALL) {
                                districts.add(districtGroup);
                            }

                        } else {//添加不限地点
                            // The province's own children list is used directly as its city group,
                            // with UNLIMITED entries included.
                            cities.add(province.children);
                            // PROVINCE_CITY leaves districts empty, so only two wheels are built.
                            if (level == AreaLevel.ALL) {
                                // One district group is added per city, in city order, so the
                                // wheel positions line up.
                                for (Area city : province.children) {
                                    List<Area> districtsOfCity = city.children;
                                    if (districtsOfCity != null) {
                                        districtGroup.add(districtsOfCity);
                                    } else if (UNLIMITED.equals(city.name)) {//当城市为不限地点时，它的区县也显示不限地点
                                        List<Area> unlimitedGroup = new ArrayList<>();
                                        Area unlimitedDistrict = new Area();
                                        unlimitedDistrict.name = UNLIMITED;
                                        unlimitedGroup.add(unlimitedDistrict);
                                        districtGroup.add(unlimitedGroup);
                                    } else {
                                        districtGroup.add(new ArrayList<>());
                                    }
                                }
                                districts.add(districtGroup);
                            }
                        }
                    } else {
                        // A province without children still gets empty groups, so the provinces
                        // after it keep their positions.
                        cities.add(new ArrayList<>());
                        if (level == AreaLevel.ALL) {
                            districts.add(new ArrayList<>());
                        }
                    }
                }
            }
        }

        // Runs when loadData builds the lists; show locates again for names set after that.
        locateSelection();
    }

    /**
     * 按名称查找默认选中的下标
     */
    private void locateSelection() {
        try {
            // Each lookup matches exact names. Example: a provinceName equal to the third
            // province's name gives provinceIndex 2, while a name that is not in the list leaves
            // the index unchanged.
            if (!TextUtils.isEmpty(provinceName)) {
                for (int i = 0; i < provinces.size(); i++) {
                    Area province = provinces.get(i);
                    if (provinceName.equals(province.name)) {
                        provinceIndex = i;
                        break;
                    }
                }
            }

            // The size check stops cities.get from running past the end when cities is empty, as
            // happens at PROVINCE level.
            if (!TextUtils.isEmpty(cityName) && provinceIndex < cities.size()) {
                // Only the cities of the located province are searched.
                List<Area> group = cities.get(provinceIndex);
                for (int i = 0; i < group.size(); i++) {
                    Area city = group.get(i);
                    if (cityName.equals(city.name)) {
                        cityIndex = i;
                        break;
                    }
                }
            }

            // The district lookup also checks that cityIndex lies within the province's district
            // groups; any other failure is caught below, so show still goes ahead.
            if (!TextUtils.isEmpty(districtName) && provinceIndex < districts.size()
                    && cityIndex < districts.get(provinceIndex).size()) {
                // As with cities, only the districts of the located city are searched.
                List<Area> group = districts.get(provinceIndex).get(cityIndex);
                for (int i = 0; i < group.size(); i++) {
                    Area district = group.get(i);
                    if (districtName.equals(district.name)) {
                        districtIndex = i;
                        break;
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }


        Logger.i("selectIndex1:" + provinceIndex
                + " selectIndex2:" + cityIndex
                + " selectIndex3:" + districtIndex);
    }

    public void show() {
        showWithParent(null);
    }

    public void showWithParent(ViewGroup parent) {
        try {
            // Loading is retried here, which lets a picker whose first show found no data fill its
            // lists later.
            loadData();
            // The picker, its lists and its start positions are fixed on the first show that has
            // data; later data or name changes do not reach it.
            if (picker == null && !provinces.isEmpty()) {
                locateSelection();
                // The callback receives wheel positions and maps them back to names, and a
                // position outside the lists yields null. At PROVINCE level p2 and p3 are null; at
                // PROVINCE_CITY p3 is null.
                picker = new OptionsPickerBuilder(context, (options1, option2, options3, v) -> {
                    String p1 = null;
                    if (provinces != null && provinces.size() > options1) {
                        p1 = provinces.get(options1).getPickerViewText();
                    }
                    String p2 = null;
                    if (cities.size() > options1) {
                        List<Area> group = cities.get(options1);
                        if (group != null && group.size() > option2) {
                            p2 = group.get(option2).getPickerViewText();
                        }
                    }
                    String p3 = null;
                    if (districts.size() > options1) {
                        List<List<Area>> group = districts.get(options1);
                        if (group != null && group.size() > option2) {
                            List<Area> subGroup = group.get(option2);
                            if (subGroup != null && subGroup.size() > options3) {
                                p3 = subGroup.get(options3).getPickerViewText();
                            }
                        }

                    }
                    if (selectedListener != null) {
                        selectedListener.onSelected(p1, p2, p3);
                    }
                })
                        .setSubmitText("确定")
                        .setCancelText("取消")
                        .setTitleText(title)
                        .setSubCalSize(17)
                        .setTitleSize(17)
                        .setSubmitColor(context.getResources().getColor(R.color.main_color))
                        .setCancelColor(Color.parseColor("#FFABACAC"))
                        .setLineSpacingMultiplier(1.8f)
                        .setTextColorOut(Color.parseColor("#FF9EA0A0"))
                        .setBgColor(Color.WHITE)
                        .setTitleBgColor(Color.WHITE)
                        .setDividerType(WheelView.DividerType.FILL)
                        .setDividerColor(0)
                        .setTextColorCenter(Color.parseColor("#FF242629"))
                        .setContentTextSize(17)
                        .isCenterLabel(false)
                        .setCyclic(false, false, false)
                        .setSelectOptions(provinceIndex, cityIndex, districtIndex)
                        .setOutSideCancelable(true)
                        .isDialog(false)
                        .isRestoreItem(true)
                        .setDecorView(parent)
                        .build();

                // 关闭时转交给当前设置的监听器
                picker.setOnDismissListener(o -> {
                    if (dismissListener != null) {
                        dismissListener.onDismiss(o);
                    }
                });

                // The number of wheels follows which lists are filled: empty districts give two
                // wheels, and empty cities as well give one.
                if (!cities.isEmpty() && !districts.isEmpty()) {
                    picker.setPicker(provinces, cities, districts);//市三级联动
                } else if (!cities.isEmpty()) {
                    picker.setPicker(provinces, cities);//市二级联动
                } else {
                    picker.setPicker(provinces);//省一级选择
                }
            }

            // Because the area fetch is asynchronous, the first show can find no provinces and
            // shows the toast instead; the picker is then built by a later show.
            if(provinces!=null && !provinces.isEmpty()){
                // provinces is non-empty here only after the block above has built picker, so
                // picker is non-null at this point.
                picker.show();//弹出选择器
            }else{
                ToastUtils.show(R.string.t_load_data_fail);
            }

        } catch (Exception ex) {
            // Any exception while building or showing the picker is reported as a toast and does
            // not propagate.
            ToastUtils.show(R.string.areapicker_error);
        }

    }

    //region 获取地点名称
    public String getProvinceName() {
        return provinceName;
    }

    /**
     * Names only affect the start positions if they are set before the first show that builds the
     * picker.
     */
    public void setProvinceName(String province) {
        this.provinceName = province;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String city) {
        this.cityName = city;
    }

    public String getDistrictName() {
        return districtName;
    }


    public void setDistrictName(String district) {
        this.districtName = district;
    }

    public List<Area> getProvinces() {
        // Returns the live list, so callers see later appends and their own changes reach the
        // picker's data.
        return provinces;
    }

    //endregion

    //region 事件监听

    public void setOnDismissListener(OnDismissListener dismissListener) {
        // The forwarding listener reads this at dismiss time, so it can be replaced after the
        // picker is built.
        this.dismissListener = dismissListener;
    }

    /**
     * 选中事件监听
     *
     * @param selectedListener
     */
    public void setOnPickerSelectedListener(OnAreaSelectedListener<String> selectedListener) {
        // This is also read when a choice is confirmed, so calling the setter later still takes
        // effect for an existing picker.
        this.selectedListener = selectedListener;
    }
    //endregion

    public enum AreaLevel {
        PROVINCE,//省
        PROVINCE_CITY,//省市
        ALL//省市区
    }

}
