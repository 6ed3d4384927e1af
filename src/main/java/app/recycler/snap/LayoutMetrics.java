/*
 * Mutable holder of horizontal layout measurements: start and end padding, margins, decorated
 * child edges, total space and the padded container edges. It has one getter and one setter per
 * field and no logic linking them.
 */
package app.recycler.snap;

public class LayoutMetrics
{
    /**
     * Both paddings start at 0 explicitly. Every other int field also reads 0 until its setter
     * runs.
     */
    private int startPadding = 0;
    private int endPadding = 0;

    /**
     * Setters store any int as given, including negative values, with no range check.
     */
    private int startMargin;
    private int endMargin;
    private int decoratedStart;
    private int decoratedEnd;

    /**
     * Nothing here derives totalSpace from the padded edges or keeps them consistent. Callers must
     * set each value themselves.
     */
    private int totalSpace;
    private int startAfterPadding;
    private int endAfterPadding;

    public int getEndAfterPadding()
    {
        return endAfterPadding;
    }

    public int getStartMargin()
    {
        return startMargin;
    }

    public int getStartPadding()
    {
        return startPadding;
    }

    public int getEndPadding()
    {
        return endPadding;
    }

    public int getDecoratedStart()
    {
        return decoratedStart;
    }

    public int getTotalSpace()
    {
        return totalSpace;
    }

    public int getStartAfterPadding()
    {
        return startAfterPadding;
    }

    public int getDecoratedEnd()
    {
        return decoratedEnd;
    }

    public int getEndMargin()
    {
        return endMargin;
    }

    public void setEndAfterPadding(int endAfterPadding)
    {
        this.endAfterPadding = endAfterPadding;
    }

    public void setStartMargin(int startMargin)
    {
        this.startMargin = startMargin;
    }

    public void setStartPadding(int startPadding)
    {
        this.startPadding = startPadding;
    }

    public void setEndPadding(int endPadding)
    {
        this.endPadding = endPadding;
    }

    public void setDecoratedStart(int decoratedStart)
    {
        this.decoratedStart = decoratedStart;
    }

    public void setTotalSpace(int totalSpace)
    {
        this.totalSpace = totalSpace;
    }

    public void setStartAfterPadding(int startAfterPadding)
    {
        this.startAfterPadding = startAfterPadding;
    }

    public void setDecoratedEnd(int decoratedEnd)
    {
        this.decoratedEnd = decoratedEnd;
    }

    public void setEndMargin(int endMargin)
    {
        this.endMargin = endMargin;
    }

}
