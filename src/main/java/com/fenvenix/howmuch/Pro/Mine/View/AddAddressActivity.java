/*
 * Form for creating or editing one shipping address. An "id" extra switches it to edit mode: the
 * "Address" extra fills the fields and keeps the region ids, and a delete button appears. The
 * region comes from ChooseCityActivity through onActivityResult. The title bar's save action
 * checks the fields in order and passes them with the ids to the presenter. Replies come back
 * through onSaveResult, onAddFail, hideLoading and onDeleteResult, each of which posts its UI work
 * with runOnUiThread; a result code of 2 tells the caller that something changed.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Mine.AddressBean;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.View.ChooseCityActivity;
import com.fenvenix.howmuch.Pro.Mine.api.OrderApi;
import com.fenvenix.howmuch.Pro.Mine.presenter.AddAddressPresenter;
import com.fenvenix.howmuch.R;

/**
 * 添加地址
 */
public class AddAddressActivity extends MvpAcitivity implements View.OnClickListener {
    public EditText nameEdit, phoneEdit, detailEdit;
    public TextView addressText, deleteText;
    /**
     * Region ids sent with a save. They come from the edited bean or from the city picker, and
     * stay null for a new address until a region is picked.
     */
    private String provinceId, cityId, districtId;
    /**
     * Null means a new address. A non-null value selects the edit title and the delete button, and
     * is passed to both saveAddress and deleteAddress.
     */
    public String addressId;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected AddAddressPresenter newPresenter() {
        return new AddAddressPresenter(this, new OrderApi());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_addaddress;
    }

    @Override
    protected void initView() {
        // Read before initTitleBar, because the title chooses between add and edit based on this
        // value.
        addressId = getIntent().getStringExtra("id");
        initTitleBar();
        nameEdit = findViewById(R.id.name);
        phoneEdit = findViewById(R.id.phone_num);
        addressText = findViewById(R.id.address);
        deleteText = findViewById(R.id.delete);
        detailEdit = findViewById(R.id.detail);
        addressText.setOnClickListener(this);

        if (addressId != null) {
            // Edit mode needs both extras: the id as a String and the AddressBean as a
            // Serializable; the ids are converted to strings to match what the picker returns.
            AddressBean addressBean = (AddressBean) getIntent().getSerializableExtra("Address");
            provinceId = String.valueOf(addressBean.getProvinceID());
            cityId = String.valueOf(addressBean.getCityID());
            districtId = String.valueOf(addressBean.getDistrictID());
            // The label for province A, city B and district C reads "A省-B-C"; it is only for
            // display, and the ids above are what get saved.
            addressText.setText(UrlBuilder.create()
                    .append(addressBean.getProvince())
                    .append("省-")
                    .append(addressBean.getCity())
                    .append("-")
                    .append(addressBean.getDistrict())
                    .build());
            detailEdit.setText(addressBean.getAddress());
            phoneEdit.setText(addressBean.getMobile());
            nameEdit.setText(addressBean.getLinkName());
            deleteText.setVisibility(View.VISIBLE);
            deleteText.setOnClickListener(this);
        }

    }

    private void initTitleBar() {
        String title = addressId != null ? "编辑地址" : "添加新地址";
        TitleBarHelper.create(this)
                .setTitleText(title)
                .setBackVisible(true)
                .setBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setRightText("保存")
                .setRightLayoutClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks run in order and stop at the first failure. The phone must be
                        // exactly 11 characters, so 10 digits fail, and the address label must be
                        // non-empty, which edit mode or the region picker fills.
                        if (isEmpty(nameEdit)) {
                            showToast("收货人不能为空");
                            nameEdit.requestFocus();
                        } else if (isEmpty(phoneEdit)) {
                            showToast("联系方式不能为空");
                            phoneEdit.requestFocus();
                        } else if (phoneEdit.getText().toString().length() != 11) {
                            showToast("联系方式有误，请重新输入");
                            phoneEdit.requestFocus();
                        } else if (isEmpty(addressText)) {
                            showToast("请选择地址");
                        } else if (isEmpty(detailEdit)) {
                            showToast("详细地址不能为空");
                            detailEdit.requestFocus();
                        } else {
                            // The loading dialog stays open until one of the reply methods
                            // dismisses it; the user id is sent as a string, and addressId is null
                            // for a new address.
                            showLoading();
                            ((AddAddressPresenter) getPresenter()).saveAddress(addressId, nameEdit.getText().toString(), phoneEdit.getText().toString(),
                                    provinceId, cityId, districtId, detailEdit.getText().toString(), String.valueOf(MyApp.get_id()));

                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address:
                // Request code 1 is paired with the check in onActivityResult.
                startActivityForResult(new Intent(this, ChooseCityActivity.class), 1);
                break;
            case R.id.delete:
                ((AddAddressPresenter) getPresenter()).deleteAddress(addressId);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker signals a choice with result code 2; any other result, such as backing out,
        // leaves the previous region and label unchanged.
        if (requestCode == 1 && resultCode == 2) {
            provinceId = data.getStringExtra("provinceId");
            cityId = data.getStringExtra("cityId");
            districtId = data.getStringExtra("distictId");
            String provinceName = data.getStringExtra("province");
            String cityName = data.getStringExtra("cityName");
            String distictName = data.getStringExtra("distictName");
            addressText.setText(UrlBuilder.create()
                    .append(provinceName)
                    .append("省-")
                    .append(cityName)
                    .append("-")
                    .append(distictName)
                    .build());
        }
    }

    /**
     * On success the toast shows at once, and 300 ms later the activity finishes with result 2,
     * which makes the address list reload. On failure the server message is shown and the form
     * stays open for another try.
     */
    public void onSaveResult(final ComResultObjBean<String> result) {
        if (result.isState()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                    showToast("保存成功");
                }
            });
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setResult(2);
                    finish();
                }
            }, 300L);

        } else runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                showToast(result.getMsg());
            }
        });
    }

    /**
     * Runs when the save request itself fails, as opposed to the server rejecting it, and keeps
     * the form open.
     */
    public void onAddFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                showToast("地址添加失败，请重试");
            }
        });
    }

    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        });
    }

    /**
     * Result 2 is set before finish so that the caller reloads without the deleted entry; on
     * failure only the server message is shown.
     */
    public void onDeleteResult(final ComResultObjBean<String> result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                if (result.isState()) {
                    setResult(2);
                    showToast("地址删除成功");
                    finish();
                } else showToast(result.getMsg());
            }
        });
    }
}
