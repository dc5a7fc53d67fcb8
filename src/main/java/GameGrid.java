/*
 * A spatial hash of fixed-size cells over a rectangle, plus a flat list of all registered objects.
 * Each cell holds the objects whose position falls inside it. GameObject.setPos calls setObject to
 * move an object between cells, and getCloseObjects gathers neighbours from the block of cells
 * around an object. updateVisual counts enemies and other objects in each cell, blurs the counts
 * with neighbouring cells and eases each cell's two glow levels toward the result. draw then
 * paints those glow levels as background tiles.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

public class GameGrid
{
	private float m_min_x,m_min_y,m_grid_size;
	private int m_grid_w,m_grid_h;
	/**
	 * One Vector per cell, indexed gx + gy*m_grid_w.
	 */
	private Vector[] m_grid;
	/**
	 * Smoothed glow per cell, set 1 from enemies and set 2 from all other objects.
	 */
	private float[] m_grid_colors_1,m_grid_colors_2;
	/**
	 * Raw per-cell counts, rebuilt at the start of every updateVisual call.
	 */
	private int[] m_grid_count_1,m_grid_count_2;
	private Vector m_objects;

	public GameGrid(float min_x,float min_y,float max_x,float max_y,float grid_size)
	{
		m_min_x = min_x;
		m_min_y = min_y;
		m_grid_size = grid_size;

		// The extra grid_size adds one cell so that a coordinate exactly at the maximum still maps
		// inside, e.g. a range of 0..100 with size 10 gives 11 columns.
		m_grid_w = (int)((max_x - min_x + m_grid_size)/grid_size);
		m_grid_h = (int)((max_y - min_y + m_grid_size)/grid_size);
		m_grid = new Vector[m_grid_w*m_grid_h];
		m_grid_colors_1 = new float[m_grid.length];
		m_grid_colors_2 = new float[m_grid.length];
		m_grid_count_1 = new int[m_grid.length];
		m_grid_count_2 = new int[m_grid.length];

		for(int i=0;i<m_grid.length;i++)
			m_grid[i] = new Vector();

		m_objects = new Vector();
	}

	public void clear()
	{
		for(int i=0;i<m_grid.length;i++)
		{
			m_grid[i].removeAllElements();
			m_grid_colors_1[i] = 0;
			m_grid_colors_2[i] = 0;
		}

		m_objects.removeAllElements();
	}

	public void updateVisual(float delta_time)
	{
		// размазывание
		final float t = 0.05f;
		final float t_inv = 1.0f - t;

		// считаем врагов и прочие объекты в каждой ячейке
		int idx = 0;
		for(int gy=0;gy<m_grid_h;gy++)
			for(int gx=0;gx<m_grid_w;gx++)
		{
			Vector v = m_grid[idx];
			int total = v.size();
			int enemies = 0;

			for(int i=0;i<total;i++)
				if (v.elementAt(i) instanceof EnemyObject)
					enemies++;

			// All counts are filled in before the blur pass, so every cell blurs against neighbour
			// counts from the same frame.
			m_grid_count_1[idx] = enemies;
			m_grid_count_2[idx] = total - enemies;

			idx++;
		}

		// размывание цветов
		idx = 0;
		for(int gy=0;gy<m_grid_h;gy++)
			for(int gx=0;gx<m_grid_w;gx++)
		{
			// учитываем соседние ячейки с половинным весом
			float amt1 = m_grid_count_1[idx];
			float amt2 = m_grid_count_2[idx];

			// Each of the four direct neighbours adds half its count, and edge cells skip
			// neighbours that lie outside the grid. E.g. 2 enemies here plus 2 in one neighbour
			// gives amt1 = 3.
			if (gx > 0)
			{
				amt1 += m_grid_count_1[idx-1]*0.5f;
				amt2 += m_grid_count_2[idx-1]*0.5f;
			}
			if (gx < m_grid_w-1)
			{
				amt1 += m_grid_count_1[idx+1]*0.5f;
				amt2 += m_grid_count_2[idx+1]*0.5f;
			}
			if (gy > 0)
			{
				amt1 += m_grid_count_1[idx-m_grid_w]*0.5f;
				amt2 += m_grid_count_2[idx-m_grid_w]*0.5f;
			}
			if (gy < m_grid_h-1)
			{
				amt1 += m_grid_count_1[idx+m_grid_w]*0.5f;
				amt2 += m_grid_count_2[idx+m_grid_w]*0.5f;
			}

			// ограничиваем яркость
			float col1 = 0,col2 = 0;
			if (amt1 > 0) col1 = amt1 * 0.15f;
			if (amt2 > 0) col2 = amt2 * 0.15f;
			// Brightness is 0.15 per weighted object and reaches the 0.75 cap at 5. The example
			// amt1 = 3 gives 0.45.
			if (col1 > 0.75f) col1 = 0.75f;
			if (col2 > 0.75f) col2 = 0.75f;

			// сохраняем и применяем ф-ю затухания
			m_grid_colors_1[idx] = m_grid_colors_1[idx] * t_inv + col1 * t;
			m_grid_colors_2[idx] = m_grid_colors_2[idx] * t_inv + col2 * t;

			idx++;
		}
	}

	public void draw(Graphics g)
	{
		int idx = 0;
		float scr_y = m_min_y;
		for(int gy=0;gy<m_grid_h;gy++)
		{
			float scr_x = m_min_x;

			for(int gx=0;gx<m_grid_w;gx++)
			{
				float c1 = m_grid_colors_1[idx];
				float c2 = m_grid_colors_2[idx];

				// Enemy glow tints toward yellow (1, 0.95, 0.3) and other glow tints toward blue
				// (0, 0.4, 1).
				float cr = c1*1+c2*0;
				float cg = c1*0.95f+c2*0.4f;
				float cb = c1*0.3f+c2*1;
				// The two tints are summed, so channels can pass 1 and must be clamped for Color,
				// e.g. green at 0.75 + 0.75*0.4 = 1.05.
				if (cr > 1) cr = 1;
				if (cg > 1) cg = 1;
				if (cb > 1) cb = 1;

				g.setColor(new Color(cr,cg,cb));
				g.fillRect((int)scr_x,(int)scr_y,(int)m_grid_size,(int)m_grid_size);

				idx++;
				scr_x += m_grid_size;
			}
			scr_y += m_grid_size;
		}
	}

	public void getCloseObjects(GameObject obj,float distance,Vector dest_list)
	{
		dest_list.removeAllElements();

		// Scan radius in cells, e.g. distance 25 with size 10 gives 3, which scans a 7x7 block.
		int scan_dist = (int)Math.ceil(distance / m_grid_size);
		if (scan_dist < 0)
			scan_dist = 0;

		// The cast truncates toward zero, so small negative offsets still map to cell 0.
		int center_gx = (int)((obj.getX() - m_min_x)/m_grid_size);
		int center_gy = (int)((obj.getY() - m_min_y)/m_grid_size);

		int gy = center_gy - scan_dist;
		for(int y = -scan_dist;y<=scan_dist;y++,gy++)
		{
			int gx = center_gx - scan_dist;
			// The index is computed before the bounds check and advances with every step of gx, so
			// it stays aligned even when out-of-range columns are skipped.
			int index = gx + gy*m_grid_w;

			for(int x = -scan_dist;x<=scan_dist;x++,gx++,index++)
			{
				if (gx < 0 || gy < 0 || gx >= m_grid_w || gy >= m_grid_h)
					continue;

				Vector node = m_grid[index];
				int len = node.size();

				for(int i=0;i<len;i++)
				{
					GameObject obj2 = (GameObject)node.elementAt(i);
					// The exact distance filter trims the square block to a circle. Deleted
					// objects are skipped, and obj itself is included when it sits in a cell and
					// is not deleted.
					if (obj.distanceTo(obj2) > distance || obj2.isDeleted())
						continue;
					dest_list.addElement(obj2);
				}
			}
		}
	}

	public Vector getObjects()
	{
		return m_objects;
	}

	void removeObject(GameObject obj)
	{
		// The cell is looked up from the current position, which setPos has kept in step with the
		// cell the object was stored in.
		int idx = getObjectIndex(obj);
		if (idx >= 0)
			m_grid[idx].remove(obj);

		m_objects.remove(obj);
	}

	void addObject(GameObject obj)
	{
		m_objects.addElement(obj);
		// Going through setPos places obj in the cell for its current coordinates.
		obj.setPos(obj.getX(),obj.getY());
	}

	int setObject(GameObject obj,int last_grid_index)
	{
		// The result is -1 when the position is outside the grid. The caller must store the
		// returned value and pass it back in on the next call.
		int new_idx = getObjectIndex(obj);
		if (new_idx != last_grid_index)
		{
			if (last_grid_index >= 0)
				m_grid[last_grid_index].remove(obj);

			if (new_idx >= 0)
				m_grid[new_idx].addElement(obj);
		}
		return new_idx;
	}

	private int getObjectIndex(GameObject obj)
	{
		int gx = (int)((obj.getX() - m_min_x)/m_grid_size);
		int gy = (int)((obj.getY() - m_min_y)/m_grid_size);

		if (gx < 0 || gy < 0 || gx >= m_grid_w || gy >= m_grid_h)
			return -1;
		return gx+gy*m_grid_w;
	}
}
