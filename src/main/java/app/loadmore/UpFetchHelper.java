package app.loadmore;

import app.listener.OnUpFetchListener;
import app.listener.UpFetchModule;

import kotlin.e0_2;

import org.jetbrains.annotations.Nullable;

@e0_2
public class UpFetchHelper implements UpFetchModule {
    public OnUpFetchListener upFetchListener;

    @Override
    public void setOnUpFetchListener(@Nullable OnUpFetchListener listener) {
        upFetchListener = listener;
    }
}
