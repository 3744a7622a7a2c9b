package app.loadmore;

import app.config.DefaultConfig;

import kotlin.e0_2;

@e0_2
public final class LoadMoreInit {
    static {
        new DefaultConfig();
    }
}
