package com.robot.common.net.respEntity;

import java.util.List;

/**
 * One page of a list.
 */
public class BasePagingResp<T> {
    public List<T> records;
    public boolean first;
    public boolean last;
    public int total;
}
