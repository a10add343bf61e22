/*
 * Tests the JavaFX money-management program by launching it once on a daemon thread, finding its
 * input and display stages by title, and taking the launched Application instance out of JavaFX's
 * parameter table by reflection. Every UI action and read goes through fx, which runs it on the FX
 * thread and waits for the result. Private fields of the instance are read by name through get.
 * The tests share one running instance and run in Order sequence, so later expectations depend on
 * entries left by earlier tests; for example, test 6 expects the totals from test 5.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.canvas.Canvas;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Label;
import javafx.scene.control.MenuBar;
import javafx.scene.control.TextField;
import javafx.scene.image.PixelReader;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.stage.Window;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

// The program is started once, as main does, and the tests drive its controls in order: a month can
// not be unchosen, so the test without a month comes before the ones that choose one.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class s19a2025Test{
	/**
	 * Both scenes stay null until launch's poll loop finds their stages showing.
	 */
	private static Scene input, display;
	/**
	 * This one instance is what get reads from, so every test sees the same state.
	 */
	private static Object app;

	@BeforeAll
	static void launch() throws Exception{
		// Application.launch blocks until the platform exits, so it runs on its own thread; as a
		// daemon it does not keep the JVM alive after the tests.
		Thread t=new Thread(()->Application.launch(s19a2025.class));
		t.setDaemon(true);
		t.start();
		// Polls every 100 ms up to 200 times, about 20 seconds, stopping once both scenes are
		// found; if either is never found it stays null and test 1 fails.
		for(int i=0;i<200&&(input==null||display==null);i++){
			Thread.sleep(100);
			try{
				fx(()->{
					for(Window w:Window.getWindows()){
						Stage s=(Stage)w;
						// A stage matches only while showing and only by its exact title.
						if(s.isShowing()&&s.getTitle().equals("金銭管理アプリ(入力)"))	input=s.getScene();
						if(s.isShowing()&&s.getTitle().equals("金銭管理アプリ(表示)"))	display=s.getScene();
					}
					return null;
				});
			}catch(IllegalStateException e){}	//FXがまだ起動していない
		}
		// The launched instance is the one key of JavaFX's own parameter table.
		Field f=Class.forName("com.sun.javafx.application.ParametersImpl").getDeclaredField("params");
		// The field is private in an internal class, so it must be made accessible before it can
		// be read.
		f.setAccessible(true);
		app=fx(()->((Map<?,?>)f.get(null)).keySet().iterator().next());
	}

	@AfterAll
	static void exit(){
		Platform.exit();
	}

	/**
	 * Queues the task with runLater and blocks the caller up to 10 seconds; an exception inside
	 * the callable arrives as ExecutionException, and a slow task as TimeoutException.
	 */
	private static <T> T fx(Callable<T> c) throws Exception{
		FutureTask<T> task=new FutureTask<>(c);
		Platform.runLater(task);
		return task.get(10, TimeUnit.SECONDS);
	}

	/**
	 * An int field comes back boxed, so assertEquals(0, get(...)) compares two Integers.
	 */
	private static Object get(String name) throws Exception{
		Field f=s19a2025.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(app);
	}

	private static void fire(String id) throws Exception{	//ボタンとラジオボタン
		fx(()->{
			// The input scene is searched first, and the display scene only when the id is not
			// found there.
			Node n=input.lookup("#"+id);
			((ButtonBase)(n!=null?n:display.lookup("#"+id))).fire();
			return null;
		});
	}

	private static void menu(int m, int item) throws Exception{
		fx(()->{
			((MenuBar)input.lookup(".menu-bar")).getMenus().get(m).getItems().get(item).fire();
			return null;
		});
	}

	private static List<TextField> fields() throws Exception{
		List<TextField> l=new ArrayList<>();
		fx(()->{
			// Tests rely on lookup order: index 0 is the category, 1 the amount and 2 the saving
			// target.
			input.getRoot().lookupAll(".text-field").forEach(n->l.add((TextField)n));
			return null;
		});
		return l;
	}

	/**
	 * An empty string leaves that field blank; the radio button is fired before ok so the entry
	 * lands in the chosen kind.
	 */
	private static void confirm(String rb, String category, String money, String saving) throws Exception{
		List<TextField> tf=fields();
		fx(()->{
			tf.get(0).setText(category);
			tf.get(1).setText(money);
			tf.get(2).setText(saving);
			return null;
		});
		fire(rb);
		fire("ok");
	}

	private static String heading() throws Exception{
		Label lb=(Label)get("lb_image");
		return fx(lb::getText);
	}

	private static PixelReader canvas() throws Exception{
		Canvas cv=(Canvas)get("cv");
		// Each call takes a fresh snapshot, so it reflects the latest redraw.
		return fx(()->cv.snapshot(null, null).getPixelReader());
	}

	private static boolean redMessage() throws Exception{	//キャンバス下の赤いメッセージ
		PixelReader pr=canvas();
		// Scans x 90 to 349 and y 395 to 429 and returns true on the first pixel with red above
		// 0.8 and green and blue below 0.3.
		for(int y=395;y<430;y++){
			for(int x=90;x<350;x++){
				Color c=pr.getColor(x, y);
				if(c.getRed()>0.8&&c.getGreen()<0.3&&c.getBlue()<0.3)	return true;
			}
		}
		return false;
	}

	@Test
	@Order(1)
	void startOpensBothWindows() throws Exception{
		assertNotNull(input);
		assertNotNull(display);
		assertEquals("月を選択してください", heading());
	}

	@Test
	@Order(2)
	void confirmWithoutMonthShowsRedHeadingAndAddsNothing() throws Exception{
		// No month has been chosen yet, so this entry of 500 must be refused.
		confirm("spend", "1", "500", "");
		assertEquals("月を選択してから確定を押してください。", heading());
		Label lb=(Label)get("lb_image");
		assertEquals(Color.RED, fx(lb::getTextFill));
		menu(1, 0);	//背景を変えて再描画しても足されない
		assertEquals(0, get("sum_sp"));
		assertEquals(0, ((int[])get("sp"))[0]);
	}

	@Test
	@Order(3)
	void radioButtonsListTheirCategories() throws Exception{
		Label lb=(Label)get("lb_category");
		fire("income");
		assertEquals("番号を選択してください\n1:給与所得 2:賞与 3:その他", fx(lb::getText));
		fire("spend");
		assertEquals("番号を選択してください\n1:食費 2:光熱費 3:その他", fx(lb::getText));
	}

	@Test
	@Order(4)
	void monthShowsHeadingAndSwitchingWipesOldTotals() throws Exception{
		// The first month item sets the heading before any entry is made.
		menu(0, 0);
		assertEquals("1月の管理", heading());
		confirm("spend", "1", "300", "");
		assertEquals(300, ((int[])get("sp"))[0]);
		menu(0, 11);
		assertEquals("12月の管理", heading());
		confirm("spend", "2", "100", "");
		// After switching to month 12, the earlier 300 is gone and only category 2 holds 100.
		assertArrayEquals(new int[]{0, 100, 0}, (int[])get("sp"));
		assertEquals(100, get("sum_sp"));
	}

	@Test
	@Order(5)
	void confirmAddsEntriesSumsAndTargetMessage() throws Exception{
		menu(0, 1);
		confirm("spend", "1", "1200", "");
		confirm("income", "3", "8000", "");
		assertArrayEquals(new int[]{1200, 0, 0}, (int[])get("sp"));
		assertArrayEquals(new int[]{0, 0, 8000}, (int[])get("in"));
		assertEquals(1200, get("sum_sp"));
		assertEquals(8000, get("sum_in"));
		assertFalse(redMessage());
		// Blank category and amount with only a 5000 target must show the red message without
		// changing income.
		confirm("income", "", "", "5000");
		assertTrue(redMessage());
		assertEquals(8000, get("sum_in"));
	}

	@Test
	@Order(6)
	void badCategoryOrAmountSetsPromptsAndAddsNothing() throws Exception{
		List<TextField> tf=fields();
		fx(()->{
			// Prompts are cleared first, so the assertions cannot pass on text left from earlier
			// tests.
			tf.forEach(t->t.setPromptText(""));
			return null;
		});
		// Category 4 is out of range, and "abc" and "x" are not integers.
		confirm("spend", "4", "abc", "x");
		assertEquals("正しい番号を入力してください", fx(tf.get(0)::getPromptText));
		assertEquals("整数で入力してください", fx(tf.get(1)::getPromptText));
		assertEquals("整数で入力してください", fx(tf.get(2)::getPromptText));
		assertEquals(1200, get("sum_sp"));
		assertEquals(8000, get("sum_in"));
	}

	@Test
	@Order(7)
	void backgroundChangesScenesAndCanvas() throws Exception{
		int[] items={1, 2, 0};	//黄緑、オレンジ、白
		Color[] cols={Color.GREENYELLOW, Color.ORANGE, Color.WHITE};
		for(int i=0;i<items.length;i++){
			menu(1, items[i]);
			assertEquals(cols[i], fx(input::getFill));
			assertEquals(cols[i], fx(display::getFill));
			// Pixel (5, 5) is sampled as the canvas background.
			assertEquals(cols[i], canvas().getColor(5, 5));
		}
	}

	@Test
	@Order(8)
	void saveWritesMonthPng() throws Exception{
		menu(0, 2);
		File file=new File("3_manage.png");
		// Deleting first makes sure the image read below was written by this save.
		file.delete();
		fire("save");
		try{
			BufferedImage bi=ImageIO.read(file);
			assertEquals(400, bi.getWidth());
			assertEquals(450, bi.getHeight());
		}finally{
			file.delete();
		}
	}

	@Test
	@Order(9)
	void clearZeroesTotalsAndKeepsMonthAndFields() throws Exception{
		menu(0, 3);
		confirm("spend", "3", "700", "");
		confirm("income", "2", "400", "");
		List<TextField> tf=fields();
		fx(()->{
			// Fields are filled after the entries, so clear can be checked to leave them
			// untouched.
			tf.get(0).setText("2");
			tf.get(2).setText("900");
			return null;
		});
		fire("clear");
		assertEquals(0, get("sum_sp"));
		assertEquals(0, get("sum_in"));
		assertArrayEquals(new int[]{0, 0, 0}, (int[])get("sp"));
		assertArrayEquals(new int[]{0, 0, 0}, (int[])get("in"));
		assertEquals("4月の管理", heading());
		assertEquals("2", fx(tf.get(0)::getText));
		assertEquals("900", fx(tf.get(2)::getText));
	}
}
