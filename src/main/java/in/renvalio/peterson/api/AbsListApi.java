package in.renvalio.peterson.api;

/**
 * An AbsApi that loads one page of a list: limit items from offset on.
 */
public abstract class AbsListApi<T> extends AbsApi<T[]> {
    private static final long serialVersionUID = 1L;

    private int offset;
    private int limit = 20;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
