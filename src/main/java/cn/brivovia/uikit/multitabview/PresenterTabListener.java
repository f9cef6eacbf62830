package cn.brivovia.uikit.multitabview;

class PresenterTabListener implements IMultiTabView.OnSelectedTabViewListener {
    final MultiTabPresenter presenter;

    PresenterTabListener(MultiTabPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSelected(int pos, ITabView tabView, boolean notify) {
        // Starts the selected tab's own presenter, if it has one, on each selection.
        if (tabView.getPresenter() != null) {
            tabView.getPresenter().start();
        }
    }
}
