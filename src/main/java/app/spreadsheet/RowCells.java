package app.spreadsheet;

import java.util.ArrayList;
import java.util.List;

/**
 * One row: its cells in column order.
 */
public class RowCells {
    private List<Cell> cells = new ArrayList<Cell>();

    public List<Cell> getCells() {
        return cells;
    }
}
