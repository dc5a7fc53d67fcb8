/*
 * Drives a Main instance directly, without a window, through its package-visible fields and
 * methods. Tests set input or place objects, call step, update or updateVisual, then render into
 * an off-screen 640x480 image and check pixel channels. Main.random is replaced where spawn spots
 * or enemy types must be fixed.
 */
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.Random;
import java.util.Vector;
import org.junit.Test;

public class GameTest
{
	private Main m_game = new Main();

	private static void setEnemyType(final int type)
	{
		// Every nextInt(bound) call returns type, which is how addEnemy fixes the new enemy's
		// type; all other random draws follow seed 1.
		Main.random = new Random(1)
		{
			public int nextInt(int bound)
			{
				return type;
			}
		};
	}

	private EnemyObject addEnemy(int type,float x,float y)
	{
		setEnemyType(type);
		EnemyObject enemy = new EnemyObject(m_game.m_grid,m_game.m_particles,m_game.m_player);
		enemy.setPos(x,y);
		return enemy;
	}

	private BufferedImage render()
	{
		BufferedImage img = new BufferedImage(640,480,BufferedImage.TYPE_INT_RGB);
		m_game.render(img.getGraphics());
		return img;
	}

	private static int channel(BufferedImage img,int x,int y,int shift)
	{
		// Packed RGB: shift 0 is blue, 8 is green and 16 is red.
		return (img.getRGB(x,y) >> shift) & 255;
	}

	@Test
	public void startShowsShipInTheMiddle()
	{
		assertEquals(1,m_game.m_grid.getObjects().size());
		BufferedImage img = render();
		// The cyan ship at the centre gives strong blue, while the empty field at (100,100) stays
		// black.
		assertTrue(channel(img,320,240,0) > 200);
		assertEquals(0,channel(img,100,100,0));
	}

	@Test
	public void shipMovesSteadilyAndStaysInside()
	{
		PlayerObject player = m_game.m_player;
		boolean[] keys = new boolean[256];
		keys[KeyEvent.VK_D] = true;
		keys[KeyEvent.VK_DOWN] = true;
		player.setInput(keys,0,0,false);
		assertTrue(player.update(0.1f));
		// D plus Down gives (1,1), which is normalized, so 150 px/s for 0.1 s moves 15 px
		// diagonally.
		assertEquals(15.0f,(float)Math.hypot(player.getX() - 320,player.getY() - 240),0.01f);

		for(int i=0;i<100;i++)
			player.update(0.1f);
		// At 15 px a step the ship would pass the edges, but the clamp holds it at 640-8 and
		// 480-8.
		assertEquals(632.0f,player.getX(),0.01f);
		assertEquals(472.0f,player.getY(),0.01f);
	}

	@Test
	public void shipFiresBulletsThatFlyFadeAndVanish()
	{
		PlayerObject player = m_game.m_player;
		player.setInput(new boolean[256],320,100,true);
		player.update(0.05f);
		player.update(0.05f);
		assertEquals(2,m_game.m_grid.getObjects().size());
		player.update(0.05f);
		assertEquals(3,m_game.m_grid.getObjects().size());

		BulletObject bullet = (BulletObject)m_game.m_grid.getObjects().elementAt(1);
		// The mouse at (320,100) is straight above the ship at (320,240), so the aim is (0,-1).
		assertEquals(-1.0f,bullet.getDirY(),0.001f);
		for(int i=0;i<4;i++)
			assertTrue(bullet.update(0.1f));
		// The first bullet was spawned at y 240; four 0.1 s updates cover 120 px, a speed of 300
		// px/s.
		assertEquals(120.0f,240 - bullet.getY(),0.5f);
		assertEquals(320.0f,bullet.getX(),0.5f);
		assertEquals(255,channel(render(),(int)bullet.getX(),(int)bullet.getY(),0));

		assertTrue(bullet.update(0.05f));
		int faded = channel(render(),(int)bullet.getX(),(int)bullet.getY(),0);
		assertTrue(faded > 0 && faded < 255);
		// The bullet is still alive and partly faded after 0.45 s, and gone after a further 0.2 s.
		assertFalse(bullet.update(0.2f));
	}

	@Test
	public void enemiesSwarmByColour()
	{
		// same colour: a far mate draws near, a near one pushes away; other colours push apart
		float[][] cases = { { 0,0,28,-1 },{ 0,0,10,1 },{ 1,2,28,1 } };
		for(int i=0;i<cases.length;i++)
		{
			m_game.newRound();
			EnemyObject e1 = addEnemy((int)cases[i][0],100,100);
			EnemyObject e2 = addEnemy((int)cases[i][1],100,100 + cases[i][2]);
			e1.update(0.1f);
			e2.update(0.1f);
			assertEquals(cases[i][3],Math.signum(e1.distanceTo(e2) - cases[i][2]),0);
		}
	}

	@Test
	public void shotEnemyBurstsAndScores()
	{
		EnemyObject enemy = addEnemy(0,400,240);
		BulletObject bullet = new BulletObject(m_game.m_grid);
		bullet.setPos(395,240);
		// Two small steps let the hit and both removals complete, which adds 100 to the score.
		m_game.step(0.01f);
		m_game.step(0.01f);
		Vector objects = m_game.m_grid.getObjects();
		assertFalse(objects.contains(enemy) || objects.contains(bullet));
		assertEquals(100,m_game.m_player.getScore());
		m_game.step(0.3f);
		assertTrue(countGreen(render()) > 20);

		for(int i=0;i<8;i++)
			m_game.step(0.1f);
		assertEquals(0,countGreen(render()));
	}

	private static int countGreen(BufferedImage img)
	{
		int count = 0;
		for(int y=140;y<340;y++)
			for(int x=300;x<500;x++)
				if (channel(img,x,y,8) > 20 && channel(img,x,y,8) < 250 && (img.getRGB(x,y) & 0xff00ff) == 0)
					count++;
		return count;
	}

	@Test
	public void gridGlowsWarmAndBlueAndFades()
	{
		EnemyObject enemy = addEnemy(0,110,110);
		new BulletObject(m_game.m_grid).setPos(510,110);
		GameGrid grid = m_game.m_grid;
		for(int i=0;i<100;i++)
			grid.updateVisual(0.016f);
		BufferedImage img = render();
		// The cell under the enemy glows red, and the glow falls off from cell to cell 16 px
		// apart; the bullet's area glows blue.
		assertTrue(channel(img,97,97,16) > 2 * channel(img,97,97,0));
		assertTrue(channel(img,97,97,16) > channel(img,113,97,16));
		assertTrue(channel(img,113,97,16) > 2 * channel(img,129,97,16));
		assertTrue(channel(img,497,97,0) > 2 * channel(img,497,97,16));
		assertTrue(channel(img,320,240,0) > 200);

		enemy.setPos(110,310);
		for(int i=0;i<200;i++)
			grid.updateVisual(0.016f);
		// Once the enemy has left, the old cell's glow fades almost to nothing.
		assertTrue(channel(render(),97,97,16) < 5);
	}

	@Test
	public void closeObjectsSkipFarAndOffGridOnes()
	{
		EnemyObject near = addEnemy(0,330,240);
		addEnemy(0,360,240);
		EnemyObject off_grid = addEnemy(0,0,0);
		off_grid.setPos(-20,-20);
		Vector list = new Vector();
		m_game.m_grid.getCloseObjects(m_game.m_player,16,list);
		// The enemy 40 px away is left out of a 16 px search.
		assertEquals(2,list.size());
		assertTrue(list.contains(near));

		m_game.m_grid.getCloseObjects(off_grid,100,list);
		// An object outside the grid gets an empty list, and the earlier contents are cleared.
		assertEquals(0,list.size());

		EnemyObject across = addEnemy(0,315,240);
		// At x 315 the enemy sits in the cell left of the player's (the boundary is at 320), so
		// the search crosses cell edges.
		m_game.m_grid.getCloseObjects(m_game.m_player,8,list);
		assertTrue(list.contains(across));
	}

	@Test
	public void touchEndsRoundAndEnterStartsANewOne()
	{
		Main.random = new Random(7);
		// The spawn timer starts at 0, so this first step places an enemy on an edge.
		m_game.step(0.01f);
		EnemyObject first = (EnemyObject)m_game.m_grid.getObjects().elementAt(1);
		float x = first.getX(),y = first.getY();
		assertTrue(Math.min(Math.min(x,640 - x),Math.min(y,480 - y)) < 1);

		// Enemies close in until one touches the ship; 400 steps of 0.05 s caps the wait at 20 s.
		for(int i=0;i<400 && !m_game.m_game_over;i++)
			m_game.step(0.05f);
		assertTrue(m_game.m_game_over);
		m_game.m_player.addScore(100);
		BufferedImage img = render();
		int warm = 0;
		for(int i=0;i<640*480;i++)
			if (channel(img,i%640,i/640,0) > 0 && channel(img,i%640,i/640,16) > 2 * channel(img,i%640,i/640,0))
				warm++;
		assertTrue(warm > 0);

		m_game.m_keys[KeyEvent.VK_ENTER] = true;
		m_game.step(0.05f);
		assertFalse(m_game.m_game_over);
		assertEquals(1,m_game.m_grid.getObjects().size());
		assertEquals(0,m_game.m_player.getScore());
		assertEquals(320.0f,m_game.m_player.getX(),0);
		// The new round cleared the grid, so its glow is gone too.
		assertEquals(0,channel(render(),100,100,16));
	}
}
