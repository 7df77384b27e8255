package sydelio.crabyter.view.alertview;

/**
 * AlertView 按钮点击：o 为 AlertView，position 为按钮序号（取消为 AlertView.CANCELPOSITION）
 */
public interface OnAlertItemClickListener {
    void onItemClick(Object o, int position);
}
