/*
 * Checks the texts the widget shows for a given start date and today's date. DatesProcessor picks
 * one answer among the first day, the anniversary, holiday greetings and the plain span, and
 * TypicalDateHandler spells the span out. Resources are Russian unless a test changes the
 * qualifiers. Each case fixes the Joda clock at noon, which the @After method releases.
 */
package com.lanvodex.android.love.dates;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lanvodex.android.love.WidgetInfo;
import com.lanvodex.android.love.dates.handlers.TypicalDateHandler;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru")
public class DatesProcessorTest {

    private static final String ANNIVERSARY = "3 года вместе! Сегодня ваш день!";
    private static final String INCORRECT = "Неверная дата";
    /**
     * Noon keeps the fixed clock away from day boundaries, so every case counts whole days.
     */
    private static final LocalTime NOON = new LocalTime(12, 0);

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void systemClock() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    /** The processor for a start date, with the clock at noon of today. */
    private DatesProcessor processor(String today, String start) {
        DateTimeUtils.setCurrentMillisFixed(LocalDate.parse(today).toDateTime(NOON).getMillis());
        LocalDate date = LocalDate.parse(start);
        WidgetInfo info = new WidgetInfo();
        info.setLoveStartYear(date.getYear());
        // WidgetInfo keeps months zero-based, so a start of 2020-05-17 is stored as year 2020,
        // month 4, day 17.
        info.setLoveStartMonth(date.getMonthOfYear() - 1);
        info.setLoveStartDay(date.getDayOfMonth());
        return new DatesProcessor(context, info);
    }

    private String widgetText(String today, String start) {
        return processor(today, start).getResult();
    }

    /**
     * Checks are tried in order and the first that applies wins, so a start on 14 February gives
     * the first-day or anniversary text rather than the holiday greeting.
     */
    @Test
    public void widgetTextFirstAnswerWins() {
        assertEquals("Сегодня ваш первый день вместе!", widgetText("2024-02-14", "2024-02-14"));
        assertEquals(ANNIVERSARY, widgetText("2024-02-14", "2021-02-14"));
        assertEquals("Завтра День всех влюблённых!", widgetText("2024-02-13", "2020-05-17"));
        assertEquals("С Днём всех влюблённых!", widgetText("2024-02-14", "2020-05-17"));
        assertEquals("Завтра 8 Марта!", widgetText("2024-03-07", "2020-05-17"));
        assertEquals("С 8 Марта!", widgetText("2024-03-08", "2020-05-17"));
        // 2020-05-17 plus one year is 2021-05-17, plus two months is 2021-07-17, and the ten days
        // left make one week and three days.
        assertEquals("1 год, 2 месяца, 1 неделя и 3 дня", widgetText("2021-07-27", "2020-05-17"));
        // A span of days alone is phrased as only so many days.
        assertEquals("всего 3 дня!", widgetText("2020-05-20", "2020-05-17"));
        // A start date after today, whether by a day or by months, gives the incorrect-date text.
        assertEquals(INCORRECT, widgetText("2024-05-17", "2024-05-18"));
        assertEquals(INCORRECT, widgetText("2024-05-10", "2024-06-18"));
    }

    @Test
    public void springHolidaysOnlyInRuUkAndBe() {
        // The holiday greetings apply under uk and be. Under en, 2024-03-08 falls through to the
        // span: three years to 2023-05-17, nine months to 2024-02-17, then 20 days, which is two
        // weeks and six days.
        RuntimeEnvironment.setQualifiers("uk");
        assertEquals("С 8 Марта!", widgetText("2024-03-08", "2020-05-17"));
        RuntimeEnvironment.setQualifiers("be");
        assertEquals("Завтра 8 Марта!", widgetText("2024-03-07", "2020-05-17"));
        RuntimeEnvironment.setQualifiers("en");
        assertEquals("3 года, 9 месяцев, 2 недели и 6 дней", widgetText("2024-03-08", "2020-05-17"));
    }

    /**
     * The base result drops the first-day and holiday answers but keeps the anniversary. From
     * 2020-05-17 to 2024-02-14 is three years, eight months and 28 days, which is four whole
     * weeks; a same-day start gives less than a day.
     */
    @Test
    public void baseResultSkipsFirstDayAndHolidays() {
        assertEquals(ANNIVERSARY, processor("2024-02-14", "2021-02-14").getBaseResult());
        assertEquals("3 года, 8 месяцев и 4 недели", processor("2024-02-14", "2020-05-17").getBaseResult());
        assertEquals("меньше дня", processor("2024-02-14", "2024-02-14").getBaseResult());
        assertEquals(INCORRECT, processor("2024-02-14", "2024-02-15").getBaseResult());
    }

    @Test
    public void typicalTextNamesEachNonzeroPartWithAndBeforeTheLast() {
        String[][] cases = {
                { "2019-12-31", INCORRECT },
                { "2020-01-01", "меньше дня" },
                { "2020-01-03", "всего 2 дня!" },
                { "2020-01-15", "2 недели" },
                { "2020-01-09", "1 неделя и 1 день" },
                { "2020-02-01", "1 месяц" },
                { "2020-02-03", "1 месяц и 2 дня" },
                { "2020-02-08", "1 месяц и 1 неделя" },
                { "2020-02-10", "1 месяц, 1 неделя и 2 дня" },
                { "2021-01-01", INCORRECT },
                { "2021-01-06", "1 год и 5 дней" },
                { "2022-01-22", "2 года и 3 недели" },
                { "2025-01-09", "5 лет, 1 неделя и 1 день" },
                { "2021-06-01", "1 год и 5 месяцев" },
                { "2021-03-04", "1 год, 2 месяца и 3 дня" },
                { "2021-03-15", "1 год, 2 месяца и 2 недели" },
                { "2041-12-12", "21 год, 11 месяцев, 1 неделя и 4 дня" },
        };
        // Start is midnight of 2020-01-01 and each now is noon, so 2041-12-12 is 21 years, 11
        // months and 11 days, that is one week and four days.
        DateTime start = new DateTime(2020, 1, 1, 0, 0);
        for (String[] c : cases) {
            DateTime now = LocalDate.parse(c[0]).toDateTime(NOON);
            // The date is the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], new TypicalDateHandler(context, start, now).getResult());
        }
    }
}
