package app.loadmore;

import kotlin.e0_2;

@e0_2
public interface BaseLoadMoreProvider {
    BaseLoadMoreModule getLoadMoreModule();
}
